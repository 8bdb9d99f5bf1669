/*
 * Builds a CommonPushBean that carries the request's "protocol" string, with the action taken from
 * the JSON or, when absent, from ACTION. Nothing else in the JSON is read.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPushBean;

import org.json.JSONObject;

public class CommonPushParser extends WebActionParser<CommonPushBean> {

    public static final String ACTION = "view_controller_push";

    @Override
    public CommonPushBean parseWebjson(JSONObject jsonObject) throws Exception {
        CommonPushBean bean = new CommonPushBean(jsonObject.optString("action", ACTION));
        bean.protocol = jsonObject.optString("protocol");
        return bean;
    }
}
