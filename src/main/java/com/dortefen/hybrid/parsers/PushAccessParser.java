/*
 * Builds a PushAccessBean that holds only the callback name from a web request's JSON. It uses the
 * JSON's action when present and ACTION otherwise.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.PushAccessBean;

import org.json.JSONObject;

public class PushAccessParser extends WebActionParser<PushAccessBean> {

    public static final String ACTION = "push_access_query";

    @Override
    public PushAccessBean parseWebjson(JSONObject jsonObject) throws Exception {
        PushAccessBean bean = new PushAccessBean(jsonObject.optString("action", ACTION));
        bean.callback = jsonObject.optString("callback");
        return bean;
    }
}
