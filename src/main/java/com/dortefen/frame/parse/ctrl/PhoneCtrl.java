/*
 * Answers a page's request for the logged-in user's phone number. The number is passed as a single
 * quoted string argument to the JavaScript callback the page names.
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
 * phonenum：把登录用户绑定的手机号交给页面回调 {callback}，未登录时是空串
 */
public class PhoneCtrl extends ActionCtrl<PhoneCtrl.PhoneBean> {

    private final Context mContext;

    public PhoneCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(PhoneBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // With no callback name there is nothing to answer, so the login state is not even read.
        if (mContext == null || TextUtils.isEmpty(bean.callback)) {
            return;
        }
        // A logged-out user gets "" rather than an error.
        String phone = LoginClient.isLogin(mContext) ? LoginClient.getUserPhone(mContext) : "";
        // A null number from LoginClient is also sent as "". Callback "f" then yields
        // javascript:f("").
        webView.directLoadUrl("javascript:" + bean.callback + "(" + JSONObject.quote(phone == null ? "" : phone) + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return PhoneParser.class;
    }

    public static class PhoneBean extends ActionBean {
        public String callback;

        public PhoneBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "phonenum: {callback}";
        }
    }

    public static class PhoneParser extends WebActionParser<PhoneBean> {
        @Override
        public PhoneBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The action name from the JSON wins, and "phonenum" is the fallback when the key is
            // absent.
            PhoneBean bean = new PhoneBean(jsonObject.optString("action", "phonenum"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
