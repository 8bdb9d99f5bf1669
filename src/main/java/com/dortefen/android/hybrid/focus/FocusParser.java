/*
 * Reads the type from a focus message. A null message or a missing type gives 0, which is neither
 * take (1) nor drop (2).
 */
package com.dortefen.android.hybrid.focus;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class FocusParser extends WebActionParser<FocusBean> {

    public static final String ACTION = "focus";

    @Override
    public FocusBean parseWebjson(JSONObject jsonObject) throws Exception {
        return new FocusBean(jsonObject == null ? 0 : jsonObject.optInt("type"));
    }
}
