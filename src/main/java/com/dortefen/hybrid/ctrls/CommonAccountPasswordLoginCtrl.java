/*
 * Handles login_use_password by passing the account and password to LoginClient and answering the
 * page through LoginResultCtrl. await() gets the webview and callback before the login request is
 * made. answer(false) replies at once when the context is not an Activity or the request returns
 * false. result() turns success into the quoted string "0" and failure into "1".
 */
package com.dortefen.hybrid.ctrls;

import android.app.Activity;
import android.content.Context;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.ctrl.LoginResultCtrl;
import com.dortefen.loginsdk.external.LoginClient;

import org.json.JSONObject;

/**
 * login_use_password：用账号密码登录 {account, password}，结束回调 callback("0") 成功、callback("1") 失败（同 RN 的登录模块）
 */
public class CommonAccountPasswordLoginCtrl extends LoginResultCtrl<CommonAccountPasswordLoginCtrl.CommonAccountPasswordLoginBean> {

    public CommonAccountPasswordLoginCtrl(CommonWebDelegate delegate) {
        super(delegate, null, LOGIN);
    }

    @Override
    public void dealActionInUIThread(CommonAccountPasswordLoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Called before the request, so the callback is already in place by the time any reply is
        // produced.
        await(webView, bean.callback);
        Context context = context(webView);
        // The && short-circuit means the login is only requested with an Activity. A non-Activity
        // context and a false return both answer failure.
        if (!(context instanceof Activity) || !LoginClient.requestLoginWithAccountPassword((Activity) context, bean.account, bean.password)) {
            answer(false);
        }
    }

    /** 同 RN 的登录模块：成功 "0"，失败 "1" */
    @Override
    protected String result(boolean success) {
        // The escaped quotes make the value a quoted string, for example "0" rather than the
        // number 0.
        return success ? "\"0\"" : "\"1\"";
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonAccountPasswordLoginParser.class;
    }

    public static class CommonAccountPasswordLoginBean extends ActionBean {
        public String account;
        public String password;
        public String callback;

        public CommonAccountPasswordLoginBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "login_use_password: {account, password, callback}";
        }
    }

    public static class CommonAccountPasswordLoginParser extends WebActionParser<CommonAccountPasswordLoginBean> {
        @Override
        public CommonAccountPasswordLoginBean parseWebjson(JSONObject jsonObject) throws Exception {
            // Without an action key the bean is named login_use_password. Missing account,
            // password or callback become empty strings, not null.
            CommonAccountPasswordLoginBean bean = new CommonAccountPasswordLoginBean(jsonObject.optString("action", "login_use_password"));
            bean.account = jsonObject.optString("account");
            bean.password = jsonObject.optString("password");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
