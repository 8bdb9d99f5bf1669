/*
 * Logs the current account out at the web page's request and reports the result through
 * LoginResultCtrl, which is set up with LOGOUT and a null second argument.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.ctrl.LoginCtrl;
import com.dortefen.frame.parse.ctrl.LoginResultCtrl;
import com.dortefen.loginsdk.external.LoginClient;

/**
 * logout：退出登录，结束回调 callback(1|0)
 */
public class CommonLogoutCtrl extends LoginResultCtrl<LoginCtrl.LoginBean> {

    public CommonLogoutCtrl(CommonWebDelegate delegate) {
        super(delegate, null, LOGOUT);
    }

    @Override
    public void dealActionInUIThread(LoginCtrl.LoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // The callback goes to the base class before logout starts, the same order
        // CommonChangePasswordCtrl and CommonPhoneLoginCtrl use.
        await(webView, bean.callback);
        LoginClient.logoutAccount(context(webView));
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonLogoutParser.class;
    }

    public static class CommonLogoutParser extends LoginCtrl.LoginParser {
        public CommonLogoutParser() {
            super("logout");
        }
    }
}
