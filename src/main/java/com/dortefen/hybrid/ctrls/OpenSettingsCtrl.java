/*
 * Handles open_settings. It picks a system settings screen from the bean's type, starts it from
 * the hosting fragment's activity, and tells the page's JavaScript callback whether the start
 * succeeded. The type must match exactly, case included. Any other value, including null, opens
 * this app's details screen.
 */
package com.dortefen.hybrid.ctrls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.OpenSettingsBean;
import com.dortefen.hybrid.parsers.OpenSettingsParser;

/**
 * open_settings：打开系统设置页（通知、定位、WLAN，默认为本应用详情），回调JS是否打开成功（1/0）
 */
public class OpenSettingsCtrl extends RegisteredActionCtrl<OpenSettingsBean> {

    public OpenSettingsCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(OpenSettingsBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without an attached activity nothing is started and the callback is never called, so the
        // page gets no answer at all.
        Activity activity = fragment() == null ? null : fragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent;
        if ("notification".equals(bean.type)) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // The notification screen is app-specific, so it needs this app's package name as an
            // extra.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else if ("location".equals(bean.type)) {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else if ("wifi".equals(bean.type)) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        boolean opened;
        try {
            activity.startActivity(intent);
            opened = true;
        } catch (ActivityNotFoundException e) {
            opened = false;
        }
        if (!TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + (opened ? 1 : 0) + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return OpenSettingsParser.class;
    }
}
