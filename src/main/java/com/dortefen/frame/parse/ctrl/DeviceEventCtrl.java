/*
 * Lets the page register JavaScript callbacks for device events, keyed by event type, and fires
 * them when the host asks. dealActionInUIThread adds or removes an entry in a map from type to
 * callback name. execGoback and execShow look up their type and call the page with the type as the
 * argument. clearGoBack removes the goback entry and clear empties the whole map.
 */
package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * deviceevent：页面登记要接的设备事件 {type: goback|show, callback}。goback 登记后，返回键先交给页面；
 * show 登记后，页面每次回到前台都告诉页面。新页面开始载入时全部作废。
 */
public class DeviceEventCtrl extends ActionCtrl<DeviceEventCtrl.DeviceEventBean> {

    private static final String TYPE_GOBACK = "goback";
    private static final String TYPE_SHOW = "show";

    /**
     * Holds one callback per type, so a newer registration of the same type replaces the older
     * one.
     */
    private final Map<String, String> mCallbacks = new HashMap<>();

    @Override
    public void dealActionInUIThread(DeviceEventBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Sending a type with an empty callback unregisters it; for example, {type:"goback"} stops
        // back-key forwarding.
        if (TextUtils.isEmpty(bean.callback)) {
            mCallbacks.remove(bean.type);
        } else {
            mCallbacks.put(bean.type, bean.callback);
        }
    }

    /**
     * 返回键：页面登记了 goback 时交给页面并返回 true
     */
    public boolean execGoback(WubaWebView webView) {
        return exec(webView, TYPE_GOBACK);
    }

    public void execShow(WubaWebView webView) {
        exec(webView, TYPE_SHOW);
    }

    /**
     * Returns false and calls nothing when no callback is stored for the type or the web view is
     * missing or recycled. The caller of execGoback can therefore tell that the page did not take
     * the key.
     */
    private boolean exec(WubaWebView webView, String type) {
        String callback = mCallbacks.get(type);
        if (webView == null || webView.isRecycled() || TextUtils.isEmpty(callback)) {
            return false;
        }
        // The page's callback gets the type as a quoted string, for example onEvent("show").
        webView.directLoadUrl("javascript:" + callback + "(" + JSONObject.quote(type) + ")");
        return true;
    }

    public void clearGoBack() {
        mCallbacks.remove(TYPE_GOBACK);
    }

    public void clear() {
        mCallbacks.clear();
    }

    @Override
    public Class getActionParserClass(String action) {
        return DeviceEventParser.class;
    }

    public static class DeviceEventBean extends ActionBean {
        public String type;
        public String callback;

        public DeviceEventBean(String action) {
            super(action);
        }

        @Override
        protected WebActionErr check() {
            // An action without a type is rejected with error code 1, since the map needs a key to
            // store or remove.
            return TextUtils.isEmpty(type) ? new WebActionErr(1, "type is required") : null;
        }

        @Override
        public String help() {
            return "deviceevent: {type: goback|show, callback}";
        }
    }

    public static class DeviceEventParser extends WebActionParser<DeviceEventBean> {
        @Override
        public DeviceEventBean parseWebjson(JSONObject jsonObject) throws Exception {
            DeviceEventBean bean = new DeviceEventBean(jsonObject.optString("action", "deviceevent"));
            bean.type = jsonObject.optString("type");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
