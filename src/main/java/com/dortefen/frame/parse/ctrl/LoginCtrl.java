/*
 * Opens the login screen for the page's login action and reports the outcome to the page's
 * callback through LoginResultCtrl. Each instance is fixed to the LOGIN event, so only the SDK's
 * login-finished callback answers the page and other SDK events are ignored.
 */
package com.dortefen.frame.parse.ctrl;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.loginsdk.external.LoginClient;
import org.json.JSONObject;

/**
 * login：打开登录，登录结束回调页面 callback(1|0)
 */
public class LoginCtrl extends LoginResultCtrl<LoginCtrl.LoginBean> {

    public LoginCtrl(MessageBaseFragment fragment) {
        super(null, fragment, LOGIN);
    }

    public LoginCtrl(CommonWebDelegate delegate) {
        super(delegate, null, LOGIN);
    }

    @Override
    public void dealActionInUIThread(LoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // await must run before launch, so that the listener is registered and the callback stored
        // before the SDK can report a result.
        await(webView, bean.callback);
        // context prefers the fragment's activity and falls back to the WebView's context.
        LoginClient.launch(context(webView), 1);
    }

    @Override
    public Class getActionParserClass(String action) {
        return LoginParser.class;
    }

    public static class LoginBean extends ActionBean {
        public String callback;

        public LoginBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            // Reports whichever action name the bean carries, since the parser's default action
            // name can differ.
            return getAction() + ": {callback}";
        }
    }

    public static class LoginParser extends WebActionParser<LoginBean> {
        private final String mAction;

        public LoginParser() {
            this("login");
        }

        /**
         * Protected so a subclass can reuse this {callback} parsing under another default action
         * name.
         */
        protected LoginParser(String action) {
            mAction = action;
        }

        @Override
        public LoginBean parseWebjson(JSONObject jsonObject) throws Exception {
            LoginBean bean = new LoginBean(jsonObject.optString("action", mAction));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
