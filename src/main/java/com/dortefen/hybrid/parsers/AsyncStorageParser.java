/*
 * Turns a web page's async_storage request JSON into an AsyncStorageBean by copying type, key,
 * value and callback as strings. The action comes from the JSON's own "action" field, or from
 * ACTION when that key is absent.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.AsyncStorageBean;

import org.json.JSONObject;

public class AsyncStorageParser extends WebActionParser<AsyncStorageBean> {

    public static final String ACTION = "async_storage";

    @Override
    public AsyncStorageBean parseWebjson(JSONObject jsonObject) throws Exception {
        AsyncStorageBean bean = new AsyncStorageBean(jsonObject.optString("action", ACTION));
        bean.type = jsonObject.optString("type");
        bean.key = jsonObject.optString("key");
        bean.value = jsonObject.optString("value");
        bean.callback = jsonObject.optString("callback");
        return bean;
    }
}
