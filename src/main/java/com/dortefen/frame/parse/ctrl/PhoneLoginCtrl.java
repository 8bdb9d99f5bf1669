/*
 * Logs the user in with a phone number, an SMS code and a token sent by the page. The web view and
 * callback are first handed to LoginResultCtrl through await, then the login request goes to
 * LoginClient. When the request cannot even start, answer(false) reports the failure at once.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.Activity;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginClient;
import org.json.JSONObject;

/**
 * login_mobile_dynamic：用手机号和短信码登录 {phone, code, token, callback}，结束回调 callback(1|0)
 */
public class PhoneLoginCtrl extends LoginResultCtrl<PhoneLoginCtrl.PhoneLoginBean> {

    public PhoneLoginCtrl() {
        // There is no delegate and no fragment, and the LOGIN constant selects the kind of result
        // the base class handles.
        super(null, null, LOGIN);
    }

    @Override
    public void dealActionInUIThread(PhoneLoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // await runs before the request, so that answer(false) just below already has a view and
        // callback to report to.
        await(webView, bean.callback);
        // There are two immediate failures: the view's context is not an Activity, or
        // requestLoginWithPhone returns false.
        if (!(webView.getContext() instanceof Activity)
                || !LoginClient.requestLoginWithPhone((Activity) webView.getContext(), bean.phone, bean.code, bean.token)) {
            answer(false);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return PhoneLoginParser.class;
    }

    public static class PhoneLoginBean extends ActionBean {
        public String phone;
        public String code;
        public String token;
        public String callback;

        public PhoneLoginBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "login_mobile_dynamic: {phone, code, token, callback}";
        }
    }

    public static class PhoneLoginParser extends WebActionParser<PhoneLoginBean> {
        @Override
        public PhoneLoginBean parseWebjson(JSONObject jsonObject) throws Exception {
            PhoneLoginBean bean = new PhoneLoginBean(jsonObject.optString("action", "login_mobile_dynamic"));
            // Missing phone, code or token keys become empty strings and are passed to LoginClient
            // as they are.
            bean.phone = jsonObject.optString("phone");
            bean.code = jsonObject.optString("code");
            bean.token = jsonObject.optString("token");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
