/*
 * Handles login_setting by registering the page's callback with the LoginResultCtrl base and then
 * launching the login client. The 1 or 0 result reaches the page through the base class, not
 * through this class.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.ctrl.LoginCtrl;
import com.dortefen.frame.parse.ctrl.LoginResultCtrl;
import com.dortefen.loginsdk.external.LoginClient;

/**
 * login_setting：打开设置登录密码页，结束回调 callback(1|0)
 */
public class LoginH5Ctrl extends LoginResultCtrl<LoginCtrl.LoginBean> {

    public LoginH5Ctrl(CommonWebDelegate delegate) {
        super(delegate, null, WEB_SET_PASSWORD);
    }

    @Override
    public void dealActionInUIThread(LoginCtrl.LoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Registers the callback before the launch so that a result reported by the login screen
        // has a callback to reach.
        await(webView, bean.callback);
        LoginClient.launch(context(webView), 22);
    }

    @Override
    public Class getActionParserClass(String action) {
        return LoginH5Parser.class;
    }

    public static class LoginH5Parser extends LoginCtrl.LoginParser {
        public LoginH5Parser() {
            super("login_setting");
        }
    }
}
