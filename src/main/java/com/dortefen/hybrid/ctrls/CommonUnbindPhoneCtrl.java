/*
 * Opens the login SDK's change-phone flow for change_phone_number, reusing the login bean and
 * parser with only the default action name changed. await stores the web view and callback with
 * the login-result base class, built with the BIND_PHONE kind, before the SDK flow is launched.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.ctrl.LoginCtrl;
import com.dortefen.frame.parse.ctrl.LoginResultCtrl;
import com.dortefen.loginsdk.external.LoginClient;

/**
 * change_phone_number：打开更换绑定手机号页，结束回调 callback(1|0)
 */
public class CommonUnbindPhoneCtrl extends LoginResultCtrl<LoginCtrl.LoginBean> {

    public CommonUnbindPhoneCtrl(CommonWebDelegate delegate) {
        super(delegate, null, BIND_PHONE);
    }

    @Override
    public void dealActionInUIThread(LoginCtrl.LoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        await(webView, bean.callback);
        LoginClient.launch(context(webView), 5);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonUnbindPhoneParser.class;
    }

    /**
     * Differs from the login parser only in its default action name.
     */
    public static class CommonUnbindPhoneParser extends LoginCtrl.LoginParser {
        public CommonUnbindPhoneParser() {
            super("change_phone_number");
        }
    }
}
