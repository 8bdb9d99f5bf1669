/*
 * Builds a CommonAlarmBean from a web request's JSON. The action falls back to ACTION when the
 * JSON lacks one, the id is read from the lowercase "alarmid" key, and the other fields are copied
 * by name.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonAlarmBean;

import org.json.JSONObject;

public class CommonAlarmParser extends WebActionParser<CommonAlarmBean> {

    public static final String ACTION = "setalarm";

    @Override
    public CommonAlarmBean parseWebjson(JSONObject jsonObject) throws Exception {
        CommonAlarmBean bean = new CommonAlarmBean(jsonObject.optString("action", ACTION));
        bean.alarmId = jsonObject.optString("alarmid");
        // A missing or non-numeric time becomes 0.
        bean.time = jsonObject.optLong("time");
        bean.title = jsonObject.optString("title");
        bean.content = jsonObject.optString("content");
        bean.url = jsonObject.optString("url");
        bean.callback = jsonObject.optString("callback");
        return bean;
    }
}
