/*
 * Asks the login SDK to reload the logged-in user's profile for update_userinfo. The page's
 * callback is registered through await with the login-result base class, created with the
 * USER_INFO kind, before the request is made. The bean and parser are the login ones with a
 * different default action name.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.ctrl.LoginCtrl;
import com.dortefen.frame.parse.ctrl.LoginResultCtrl;
import com.dortefen.loginsdk.external.LoginClient;

/**
 * update_userinfo：重新拉取登录用户的资料，结束回调 callback(1|0)
 */
public class CommonUpdateUserInfoCtrl extends LoginResultCtrl<LoginCtrl.LoginBean> {

    public CommonUpdateUserInfoCtrl(CommonWebDelegate delegate) {
        super(delegate, null, USER_INFO);
    }

    @Override
    public void dealActionInUIThread(LoginCtrl.LoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Runs before the request so the callback is recorded before the SDK can reply.
        await(webView, bean.callback);
        LoginClient.requestUserInfo(context(webView));
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonUpdateUserInfoParser.class;
    }

    public static class CommonUpdateUserInfoParser extends LoginCtrl.LoginParser {
        public CommonUpdateUserInfoParser() {
            super("update_userinfo");
        }
    }
}
