/*
 * Handles get_device_fingerprint by reading the device id and the Android ID through
 * DeviceInfoUtils and passing both, as one JSON object, to the page's callback.
 */
package com.dortefen.hybrid.deviceid;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.hybrid.beans.GetDeviceIdBean;
import com.dortefen.hybrid.parsers.GetDeviceIdParser;

import org.json.JSONObject;

/**
 * get_device_fingerprint：回调JS设备唯一编码 {"deviceid":..,"androidid":..}
 */
public class GetDeviceIdCtrl extends RegisteredActionCtrl<GetDeviceIdBean> {

    public GetDeviceIdCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(GetDeviceIdBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Context context = fragment() == null ? null : fragment().getContext();
        // Without an attached context or a callback name the page gets no answer.
        if (context == null || TextUtils.isEmpty(bean.callback)) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("deviceid", DeviceInfoUtils.getDeviceId(context));
        result.put("androidid", DeviceInfoUtils.getAndroidId(context));
        // The answer looks like callback({"deviceid":"...","androidid":"..."}). A null id is left
        // out, because JSONObject.put with a null value removes the key.
        webView.directLoadUrl("javascript:" + bean.callback + "(" + result + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return GetDeviceIdParser.class;
    }
}
