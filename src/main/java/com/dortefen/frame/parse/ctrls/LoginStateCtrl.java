/*
 * Tells a web page whether the user is logged in by calling the page's JavaScript callback with
 * '1' or '0'. The parser reads "callback" into a bean tagged with the parser's action name, and
 * dealActionInUIThread asks state for the answer. A subclass can reuse the same flow for another
 * yes/no question. It does so by overriding state and passing its own action name to the protected
 * parser constructor.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginClient;

import org.json.JSONObject;

/**
 * loginstate：页面询问是否已登录 {callback}，回调 "1" 已登录 / "0" 未登录
 */
public class LoginStateCtrl extends ActionCtrl<LoginStateCtrl.LoginStateBean> {

    private final Context mContext;

    public LoginStateCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(LoginStateBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // With no web view or an empty callback there is no reply to send, so state is not
        // consulted.
        if (webView == null || TextUtils.isEmpty(bean.callback)) {
            return;
        }
        // Example: callback "cb" with a logged-in user loads javascript:cb('1').
        String state = state(mContext) ? "1" : "0";
        webView.directLoadUrl("javascript:" + bean.callback + "('" + state + "')");
    }

    /** 回调 "1" 的条件：已登录 */
    protected boolean state(Context context) {
        // Uses the context given at construction.
        return LoginClient.isLogin(context);
    }

    @Override
    public Class getActionParserClass(String action) {
        return LoginStateParser.class;
    }

    public static class LoginStateBean extends ActionBean {
        public String callback;

        /**
         * The action name is passed in rather than fixed, so help prints whichever action the bean
         * was created for.
         */
        public LoginStateBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "{\"action\":\"" + getAction() + "\",\"callback\":\"\"}";
        }
    }

    public static class LoginStateParser extends WebActionParser<LoginStateBean> {
        private final String mAction;

        public LoginStateParser() {
            // The public no-argument constructor fixes the action name to "loginstate".
            this("loginstate");
        }

        protected LoginStateParser(String action) {
            mAction = action;
        }

        @Override
        public LoginStateBean parseWebjson(JSONObject jsonObject) throws Exception {
            // Each bean carries mAction, so beans built by a subclass parser report that
            // subclass's action name.
            LoginStateBean bean = new LoginStateBean(mAction);
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
