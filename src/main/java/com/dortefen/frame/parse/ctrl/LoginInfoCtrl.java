/*
 * Answers a page's islogin query with the current login state from LoginClient, sent as a JSON
 * object to the page's named callback. The parser pulls out the callback name, and
 * dealActionInUIThread reads the state once and builds the reply.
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
 * islogin：把登录状态交给页面回调 {callback}：{"islogin": bool, "userid": ..., "nickname": ...}
 */
public class LoginInfoCtrl extends ActionCtrl<LoginInfoCtrl.LoginInfoBean> {

    private final Context mContext;

    public LoginInfoCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(LoginInfoBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a callback there is no way to reply, so the login state is not read at all.
        if (TextUtils.isEmpty(bean.callback)) {
            return;
        }
        // Read once, so that islogin and the user fields agree within this reply.
        boolean login = LoginClient.isLogin(mContext);
        JSONObject info = new JSONObject();
        info.put("islogin", login);
        // When logged out, userid and nickname are sent as empty strings rather than being left
        // out, giving {"islogin":false,"userid":"","nickname":""}.
        info.put("userid", login ? LoginClient.getUserID(mContext) : "");
        info.put("nickname", login ? LoginClient.getNickname(mContext) : "");
        webView.directLoadUrl("javascript:" + bean.callback + "(" + info + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return LoginInfoParser.class;
    }

    public static class LoginInfoBean extends ActionBean {
        public String callback;

        public LoginInfoBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "islogin: {callback}";
        }
    }

    public static class LoginInfoParser extends WebActionParser<LoginInfoBean> {
        @Override
        public LoginInfoBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The action defaults to "islogin", and a missing callback becomes "", which ends the
            // call without a reply.
            LoginInfoBean bean = new LoginInfoBean(jsonObject.optString("action", "islogin"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
