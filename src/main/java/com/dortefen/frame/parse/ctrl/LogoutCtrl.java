/*
 * Logs the user out for the page's logout action and, through an optional named callback, tells
 * the page whether a user had been logged in beforehand.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginClient;
import org.json.JSONObject;

/**
 * logout：退出登录，回调 callback(1) 原来登录着，callback(0) 本来没登录
 */
public class LogoutCtrl extends ActionCtrl<LogoutCtrl.LogoutBean> {

    private final Context mContext;

    public LogoutCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(LogoutBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Read before logging out because logging out changes it; the callback reports this
        // earlier state, not whether the logout itself succeeded.
        boolean wasLogin = LoginClient.isLogin(mContext);
        // Runs even when no user is logged in; an empty callback only skips the reply.
        LoginClient.logoutAccount(mContext);
        if (!TextUtils.isEmpty(bean.callback)) {
            // A logged-in user with callback cb gets javascript:cb(1), and a user who was not
            // logged in gets cb(0).
            webView.directLoadUrl("javascript:" + bean.callback + "(" + (wasLogin ? 1 : 0) + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return LogoutParser.class;
    }

    public static class LogoutBean extends ActionBean {
        public String callback;

        public LogoutBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "logout: {callback}";
        }
    }

    public static class LogoutParser extends WebActionParser<LogoutBean> {
        @Override
        public LogoutBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The action defaults to "logout", and a missing callback is read as "".
            LogoutBean bean = new LogoutBean(jsonObject.optString("action", "logout"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
