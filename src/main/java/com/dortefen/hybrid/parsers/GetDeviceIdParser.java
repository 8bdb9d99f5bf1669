/*
 * Builds a GetDeviceIdBean that carries only the callback name from a web request's JSON. The
 * action is the JSON's own "action" value, or ACTION when that key is missing.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.GetDeviceIdBean;

import org.json.JSONObject;

public class GetDeviceIdParser extends WebActionParser<GetDeviceIdBean> {

    public static final String ACTION = "get_device_fingerprint";

    @Override
    public GetDeviceIdBean parseWebjson(JSONObject jsonObject) throws Exception {
        GetDeviceIdBean bean = new GetDeviceIdBean(jsonObject.optString("action", ACTION));
        bean.callback = jsonObject.optString("callback");
        return bean;
    }
}
