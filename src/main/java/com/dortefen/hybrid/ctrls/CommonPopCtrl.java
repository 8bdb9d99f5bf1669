/*
 * Closes the page's hosting activity at the web page's request, first calling the page's callback
 * with no arguments if one was given.
 */
package com.dortefen.hybrid.ctrls;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonPopBean;
import com.dortefen.hybrid.parsers.CommonPopParser;

/**
 * view_controller_pop：关闭当前页面，关闭前回调JS
 */
public class CommonPopCtrl extends RegisteredActionCtrl<CommonPopBean> {

    public CommonPopCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonPopBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Activity activity = fragment() == null ? null : fragment().getActivity();
        // An activity that is already finishing is left alone, so a repeated pop neither calls
        // back again nor finishes twice.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(bean.callback)) {
            // The call is queued on the WebView before finish() starts closing the activity.
            webView.directLoadUrl("javascript:" + bean.callback + "()");
        }
        activity.finish();
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonPopParser.class;
    }
}
