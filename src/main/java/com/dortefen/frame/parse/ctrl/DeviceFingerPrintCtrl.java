/*
 * Collects three device identifiers from DeviceIdSDK and hands them to the page's JavaScript
 * callback as one JSON object. The parser reads only the callback name, and the controller does
 * the lookups on the UI thread when the action arrives. It extends RegisteredActionCtrl and can be
 * built either with a delegate or with null for one.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;
import org.json.JSONObject;

/**
 * devicefingerprint：把设备标识交给页面回调 {callback}：{deviceid, smartid, cid}
 */
public class DeviceFingerPrintCtrl extends RegisteredActionCtrl<DeviceFingerPrintCtrl.DeviceFingerPrintBean> {

    public DeviceFingerPrintCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    public DeviceFingerPrintCtrl(Context context) {
        super(null);
    }

    @Override
    public void dealActionInUIThread(DeviceFingerPrintBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a callback name the identifiers are not read at all, because there is nowhere to
        // send them.
        if (TextUtils.isEmpty(bean.callback)) {
            return;
        }
        // The identifiers are looked up through the application context taken from the web view's
        // context.
        Context context = webView.getContext().getApplicationContext();
        JSONObject ids = new JSONObject();
        ids.put("deviceid", DeviceIdSDK.getDeviceId(context));
        ids.put("smartid", DeviceIdSDK.getSmartId(context));
        ids.put("cid", DeviceIdSDK.getCid(context));
        // The object's toString gives a literal such as {"deviceid":"…","smartid":"…","cid":"…"}
        // that is pasted in as the callback argument. org.json's put drops a key whose value is
        // null, so an identifier returned as null is left out.
        webView.directLoadUrl("javascript:" + bean.callback + "(" + ids + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return DeviceFingerPrintParser.class;
    }

    public static class DeviceFingerPrintBean extends ActionBean {
        public String callback;

        public DeviceFingerPrintBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "devicefingerprint: {callback}";
        }
    }

    public static class DeviceFingerPrintParser extends WebActionParser<DeviceFingerPrintBean> {
        @Override
        public DeviceFingerPrintBean parseWebjson(JSONObject jsonObject) throws Exception {
            DeviceFingerPrintBean bean = new DeviceFingerPrintBean(jsonObject.optString("action", "devicefingerprint"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
