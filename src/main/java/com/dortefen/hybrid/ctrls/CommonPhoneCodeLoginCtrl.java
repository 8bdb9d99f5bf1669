/*
 * Logs in with a phone number, SMS code and token sent by the page, without opening a login page.
 * The result goes back through LoginResultCtrl, which is set up with LOGIN. Unlike the other login
 * actions here, result formats the outcome as a quoted "0" for success and "1" for failure.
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
 * login_use_code：用手机号、短信码和发码时的token登录 {phone, code, token}，结束回调 callback("0") 成功、callback("1") 失败（同 RN 的登录模块）
 */
public class CommonPhoneCodeLoginCtrl extends LoginResultCtrl<CommonPhoneCodeLoginCtrl.CommonPhoneCodeLoginBean> {

    public CommonPhoneCodeLoginCtrl(CommonWebDelegate delegate) {
        super(delegate, null, LOGIN);
    }

    @Override
    public void dealActionInUIThread(CommonPhoneCodeLoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // The callback name is handed to the base class before the login request is made, as in
        // the other login actions.
        await(webView, bean.callback);
        Context context = context(webView);
        // Failure is answered at once when the page's Context is not an Activity or
        // requestLoginWithPhone returns false. When it returns true, the answer is left to the
        // base class.
        if (!(context instanceof Activity) || !LoginClient.requestLoginWithPhone((Activity) context, bean.phone, bean.code, bean.token)) {
            answer(false);
        }
    }

    /** 同 RN 的登录模块：成功 "0"，失败 "1" */
    @Override
    protected String result(boolean success) {
        // This reverses the 1|0 convention of the other login callbacks. A true outcome yields the
        // JavaScript string literal "0", quotes included, and false yields "1".
        return success ? "\"0\"" : "\"1\"";
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonPhoneCodeLoginParser.class;
    }

    public static class CommonPhoneCodeLoginBean extends ActionBean {
        public String phone;
        public String code;
        public String token;
        public String callback;

        public CommonPhoneCodeLoginBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "login_use_code: {phone, code, token, callback}";
        }
    }

    public static class CommonPhoneCodeLoginParser extends WebActionParser<CommonPhoneCodeLoginBean> {
        @Override
        public CommonPhoneCodeLoginBean parseWebjson(JSONObject jsonObject) throws Exception {
            CommonPhoneCodeLoginBean bean = new CommonPhoneCodeLoginBean(jsonObject.optString("action", "login_use_code"));
            // Missing keys become empty strings and are passed on to requestLoginWithPhone as they
            // are.
            bean.phone = jsonObject.optString("phone");
            bean.code = jsonObject.optString("code");
            bean.token = jsonObject.optString("token");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
