/*
 * Handles push_access_query by asking NotificationManagerCompat whether this app may post
 * notifications and passing 1 or 0 to the page's callback.
 */
package com.dortefen.hybrid.ctrls;

import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.PushAccessBean;
import com.dortefen.hybrid.parsers.PushAccessParser;

/**
 * push_access_query：回调JS本应用是否允许通知（1/0）
 */
public class PushAccessCtrl extends RegisteredActionCtrl<PushAccessBean> {

    public PushAccessCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(PushAccessBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // With no attached context or no callback name the page gets no answer at all, not a 0.
        if (fragment() == null || fragment().getContext() == null || TextUtils.isEmpty(bean.callback)) {
            return;
        }
        // Read fresh on every call, so a change the user made in system settings since the last
        // query is seen.
        boolean enabled = NotificationManagerCompat.from(fragment().getContext()).areNotificationsEnabled();
        // For example, notifications blocked for this app give callback(0).
        webView.directLoadUrl("javascript:" + bean.callback + "(" + (enabled ? 1 : 0) + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return PushAccessParser.class;
    }
}
