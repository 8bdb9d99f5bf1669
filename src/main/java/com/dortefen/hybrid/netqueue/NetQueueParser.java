/*
 * Builds a NetQueueBean from the send_serial_code JSON, keeping items in order and skipping any
 * that are not objects or have an empty url.
 */
package com.dortefen.hybrid.netqueue;

import android.text.TextUtils;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetQueueParser extends WebActionParser<NetQueueBean> {

    public static final String ACTION = "send_serial_code";

    @Override
    public NetQueueBean parseWebjson(JSONObject jsonObject) throws Exception {
        NetQueueBean bean = new NetQueueBean(ACTION);
        bean.callback = jsonObject.optString("callback");
        JSONArray array = jsonObject.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Skipped items leave no entry in the result, so the callback's array can be
                // shorter than the page's data array.
                if (item == null || TextUtils.isEmpty(item.optString("url"))) {
                    continue;
                }
                NetQueueBean.UrlBean urlBean = new NetQueueBean.UrlBean();
                urlBean.url = item.optString("url");
                // An absent method defaults to "get".
                urlBean.method = item.optString("method", "get");
                // The body becomes "" when absent, and the controller sends it only for POST.
                urlBean.body = item.optString("body");
                bean.data.add(urlBean);
            }
        }
        return bean;
    }
}
