/*
 * Builds a SystemComponentActionBean that carries only the callback name. The action is fixed to
 * ACTION, and any "action" key in the JSON is not read.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.SystemComponentActionBean;

import org.json.JSONObject;

public class SystemComponentActionParser extends WebActionParser<SystemComponentActionBean> {

    public static final String ACTION = "call_system_components";

    @Override
    public SystemComponentActionBean parseWebjson(JSONObject jsonObject) throws Exception {
        SystemComponentActionBean bean = new SystemComponentActionBean(ACTION);
        bean.callback = jsonObject.optString("callback");
        return bean;
    }
}
