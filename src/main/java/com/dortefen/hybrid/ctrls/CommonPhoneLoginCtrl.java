/*
 * Opens the phone dynamic-code login page at the page's request. It reuses LoginCtrl's bean,
 * parser and result handling and changes only how login is started.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.ctrl.LoginCtrl;
import com.dortefen.loginsdk.external.LoginClient;

/**
 * login_mobile_dynamic：打开手机号动态码登录页，登录结束回调 callback(1|0)
 */
public class CommonPhoneLoginCtrl extends LoginCtrl {

    public CommonPhoneLoginCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(LoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // As in CommonChangePasswordCtrl, the callback goes to await first. 21 is the value passed
        // to launch here, where that class passes 20.
        await(webView, bean.callback);
        LoginClient.launch(context(webView), 21);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonPhoneLoginParser.class;
    }

    public static class CommonPhoneLoginParser extends LoginParser {
        public CommonPhoneLoginParser() {
            super("login_mobile_dynamic");
        }
    }
}
