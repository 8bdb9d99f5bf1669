/*
 * Serves the async_storage action from a page against one private SharedPreferences file. A set or
 * remove is applied first. Then, if a callback is named, the key's current value is read back and
 * passed to it, so get, set and remove all answer with the same {"key","value"} shape.
 */
package com.dortefen.hybrid.ctrls;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.AsyncStorageBean;
import com.dortefen.hybrid.parsers.AsyncStorageParser;

import org.json.JSONObject;

/**
 * async_storage：页面的键值存储。set写入，get读出，remove删除；回调JS {"key":..,"value":..}（没有时value为""）
 */
public class AsyncStorageCtrl extends RegisteredActionCtrl<AsyncStorageBean> {

    private static final String SP_NAME = "hybrid_async_storage";

    public AsyncStorageCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(AsyncStorageBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a live fragment context or a key, nothing is stored and the callback is not
        // called.
        if (fragment() == null || fragment().getContext() == null || TextUtils.isEmpty(bean.key)) {
            return;
        }
        SharedPreferences sp = fragment().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Any other type, get included, only reads.
        if ("set".equals(bean.type)) {
            // apply() updates the in-memory map at once, so the read-back below already sees the
            // new value.
            sp.edit().putString(bean.key, bean.value).apply();
        } else if ("remove".equals(bean.type)) {
            sp.edit().remove(bean.key).apply();
        }
        if (!TextUtils.isEmpty(bean.callback)) {
            JSONObject result = new JSONObject();
            result.put("key", bean.key);
            // Example: after set with key "a" and value "1", the callback gets
            // {"key":"a","value":"1"}; after remove of "a" it gets {"key":"a","value":""}.
            result.put("value", sp.getString(bean.key, ""));
            webView.directLoadUrl("javascript:" + bean.callback + "(" + result + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return AsyncStorageParser.class;
    }
}
