package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.LogUserBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUserParser extends WebActionParser<LogUserBean> {

    public static final String ACTION = "log_user_action";

    @Override
    public LogUserBean parseWebjson(JSONObject jsonObject) throws Exception {
        LogUserBean bean = new LogUserBean(jsonObject.optString("action", ACTION));
        bean.pagetype = jsonObject.optString("pagetype");
        bean.actiontype = jsonObject.optString("actiontype");
        JSONArray params = jsonObject.optJSONArray("params");
        if (params != null) {
            bean.params = new String[params.length()];
            for (int i = 0; i < params.length(); i++) {
                bean.params[i] = params.optString(i);
            }
        }
        return bean;
    }
}
