/*
 * Handles get_app_plugin as a variant of the login action. For a logged-in user the callback is
 * answered at once; everyone else goes through the LoginCtrl flow unchanged.
 */
package com.dortefen.frame.parse.ctrl;

import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.loginsdk.external.LoginClient;

/**
 * get_app_plugin：金融页要求登录后再回到页面；已登录直接回调 callback(1)
 */
public class FinanceLoginCtrl extends LoginCtrl {

    public FinanceLoginCtrl(MessageBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void dealActionInUIThread(LoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (LoginClient.isLogin(webView.getContext())) {
            // The web view and the callback go to await before answer(true) is called.
            await(webView, bean.callback);
            answer(true);
        } else {
            super.dealActionInUIThread(bean, webView, pageLoadCallBack);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return FinanceLoginParser.class;
    }

    public static class FinanceLoginParser extends LoginParser {
        public FinanceLoginParser() {
            // LoginParser is reused, set up for the get_app_plugin action name.
            super("get_app_plugin");
        }
    }
}
