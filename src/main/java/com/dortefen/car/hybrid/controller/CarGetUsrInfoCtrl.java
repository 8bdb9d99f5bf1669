/*
 * Answers the page's user-info request on the UI thread. UserInfoParser turns the call's JSON into
 * a UserInfoBean holding the callback name, and check() reports an error when that name is empty.
 * dealActionInUIThread then builds the reply object from the login client and runs it as a
 * JavaScript call of that name. getActionParserClass names the same parser whatever action string
 * it is given.
 */
package com.dortefen.car.hybrid.controller;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginClient;

import org.json.JSONObject;

/**
 * "car_get_user_info": hands the car page the signed-in user: callback({islogin, userid, nickname,
 * phone, headurl}); not signed in gives islogin false and empty fields.
 */
public class CarGetUsrInfoCtrl extends RegisteredActionCtrl<CarGetUsrInfoCtrl.UserInfoBean> {

    public CarGetUsrInfoCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(UserInfoBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Login state is read once, so the other four fields agree with islogin; a signed-out user
        // gets "" for each of them.
        boolean login = LoginClient.isLogin(webView.getContext());
        JSONObject user = new JSONObject();
        user.put("islogin", login);
        user.put("userid", login ? nonNull(LoginClient.getUserID(webView.getContext())) : "");
        user.put("nickname", login ? nonNull(LoginClient.getNickname(webView.getContext())) : "");
        user.put("phone", login ? nonNull(LoginClient.getUserPhone(webView.getContext())) : "");
        user.put("headurl", login ? nonNull(LoginClient.getUserHeaderImageUrl(webView.getContext())) : "");
        // Example: callback "onUser" with a signed-in user runs
        // javascript:onUser({"islogin":true,"userid":...}); the JSONObject's toString supplies the
        // literal argument.
        webView.directLoadUrl("javascript:" + bean.callback + "(" + user + ")");
    }

    /**
     * Turns a missing login value into "" so the reply keeps the key; JSONObject.put with a null
     * value removes the key instead.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public Class getActionParserClass(String action) {
        return UserInfoParser.class;
    }

    public static class UserInfoBean extends ActionBean {
        public String callback;

        public UserInfoBean(String action) {
            super(action);
        }

        @Override
        protected WebActionErr check() {
            return TextUtils.isEmpty(callback) ? new WebActionErr(1, "callback is required") : null;
        }

        @Override
        public String help() {
            return "car_get_user_info: {callback}";
        }
    }

    public static class UserInfoParser extends WebActionParser<UserInfoBean> {
        @Override
        public UserInfoBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The action name falls back to "car_get_user_info" when the call omits it; a missing
            // callback becomes "", which check() then flags.
            UserInfoBean bean = new UserInfoBean(jsonObject.optString("action", "car_get_user_info"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
