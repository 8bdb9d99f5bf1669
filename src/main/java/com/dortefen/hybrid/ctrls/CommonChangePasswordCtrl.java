/*
 * Starts the password change flow for the web page and reports its outcome through
 * LoginResultCtrl. The base class receives the callback name via await and is built with
 * RESET_PASSWORD.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.ctrl.LoginCtrl;
import com.dortefen.frame.parse.ctrl.LoginResultCtrl;
import com.dortefen.loginsdk.external.LoginClient;

/**
 * change_password：打开修改（找回）密码页，结束回调 callback(1|0)
 */
public class CommonChangePasswordCtrl extends LoginResultCtrl<LoginCtrl.LoginBean> {

    public CommonChangePasswordCtrl(CommonWebDelegate delegate) {
        super(delegate, null, RESET_PASSWORD);
    }

    @Override
    public void dealActionInUIThread(LoginCtrl.LoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // The callback is handed over before the flow is launched. The number passed to launch is
        // what separates this from CommonPhoneLoginCtrl, which passes 21.
        await(webView, bean.callback);
        LoginClient.launch(context(webView), 20);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonChangePasswordParser.class;
    }

    public static class CommonChangePasswordParser extends LoginCtrl.LoginParser {
        public CommonChangePasswordParser() {
            super("change_password");
        }
    }
}
