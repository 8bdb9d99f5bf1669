/*
 * Builds a CommonPopBean that holds only the callback name from a web request's JSON. It keeps the
 * request's own action name if present and uses ACTION otherwise.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPopBean;

import org.json.JSONObject;

public class CommonPopParser extends WebActionParser<CommonPopBean> {

    public static final String ACTION = "view_controller_pop";

    @Override
    public CommonPopBean parseWebjson(JSONObject jsonObject) throws Exception {
        CommonPopBean bean = new CommonPopBean(jsonObject.optString("action", ACTION));
        bean.callback = jsonObject.optString("callback");
        return bean;
    }
}
