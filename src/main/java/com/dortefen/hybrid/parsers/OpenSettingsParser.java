/*
 * Builds an OpenSettingsBean from a web request's JSON by copying the "type" and "callback"
 * strings. The action is the JSON's own value when present and ACTION otherwise.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.OpenSettingsBean;

import org.json.JSONObject;

public class OpenSettingsParser extends WebActionParser<OpenSettingsBean> {

    public static final String ACTION = "open_settings";

    @Override
    public OpenSettingsBean parseWebjson(JSONObject jsonObject) throws Exception {
        OpenSettingsBean bean = new OpenSettingsBean(jsonObject.optString("action", ACTION));
        bean.type = jsonObject.optString("type");
        bean.callback = jsonObject.optString("callback");
        return bean;
    }
}
