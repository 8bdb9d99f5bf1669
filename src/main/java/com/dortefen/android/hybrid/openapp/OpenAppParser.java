/*
 * Reads package, class and url from an open_app message. Missing keys become empty strings, and
 * only a null message yields no bean.
 */
package com.dortefen.android.hybrid.openapp;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class OpenAppParser extends WebActionParser<OpenAppBean> {

    public static final String ACTION = "open_app";

    @Override
    public OpenAppBean parseWebjson(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            return null;
        }
        return new OpenAppBean(jsonObject.optString("package"), jsonObject.optString("class"),
                jsonObject.optString("url"));
    }
}
