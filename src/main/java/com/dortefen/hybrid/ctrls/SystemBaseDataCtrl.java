/*
 * Handles get_device_info. It collects OS, device model and brand, app build, channel, screen and
 * Android ID values into one JSON object and passes it to the page's callback in a single call.
 */
package com.dortefen.hybrid.ctrls;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.hybrid.beans.SystemBaseDataBean;
import com.dortefen.hybrid.parsers.SystemBaseDataParser;

import org.json.JSONObject;

/**
 * get_device_info：回调JS设备与应用的基本信息
 */
public class SystemBaseDataCtrl extends RegisteredActionCtrl<SystemBaseDataBean> {

    public SystemBaseDataCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(SystemBaseDataBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Context context = fragment() == null ? null : fragment().getContext();
        // With no attached context or no callback name nothing is collected and the page gets no
        // answer.
        if (context == null || TextUtils.isEmpty(bean.callback)) {
            return;
        }
        // Screen size is in pixels and density is the scale factor. For example, 1080 pixels wide
        // at density 3.0 is 360 dp.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        info.put("os", "android");
        info.put("osv", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        // App version, version code and channel come from static fields of AppCommonInfo, as they
        // are at call time.
        info.put("appversion", AppCommonInfo.sVersionNameStr);
        info.put("versioncode", AppCommonInfo.sVersionCodeStr);
        info.put("channel", AppCommonInfo.sChannelId);
        info.put("screenwidth", dm.widthPixels);
        info.put("screenheight", dm.heightPixels);
        info.put("density", dm.density);
        info.put("androidid", DeviceInfoUtils.getAndroidId(context));
        // The object is inlined as a JavaScript literal, such as callback({"os":"android",...}).
        webView.directLoadUrl("javascript:" + bean.callback + "(" + info + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return SystemBaseDataParser.class;
    }
}
