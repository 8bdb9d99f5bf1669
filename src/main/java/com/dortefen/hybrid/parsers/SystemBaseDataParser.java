/*
 * Builds a SystemBaseDataBean that carries only the callback name. The action is the JSON's own
 * "action" value, or ACTION when the key is missing.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.SystemBaseDataBean;

import org.json.JSONObject;

public class SystemBaseDataParser extends WebActionParser<SystemBaseDataBean> {

    public static final String ACTION = "get_device_info";

    @Override
    public SystemBaseDataBean parseWebjson(JSONObject jsonObject) throws Exception {
        SystemBaseDataBean bean = new SystemBaseDataBean(jsonObject.optString("action", ACTION));
        bean.callback = jsonObject.optString("callback");
        return bean;
    }
}
