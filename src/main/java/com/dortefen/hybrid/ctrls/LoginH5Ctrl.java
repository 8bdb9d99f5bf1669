package com.dortefen.hybrid.ctrls;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;

import org.json.JSONObject;

/**
 * login_setting：打开设置登录密码页，结束回调 callback(1|0)
 */
public class LoginH5Ctrl extends RegisteredActionCtrl<LoginH5Ctrl.LoginH5Bean> {

    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public LoginH5Ctrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(LoginH5Bean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mWebView = webView;
        mCallback = bean.callback;
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onWebSetPasswordFinished(boolean success, String msg) {
                    answer(success ? "1" : "0");
                }
            };
            LoginClient.register(mLoginCallback);
        }
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        LoginClient.launch(context, 22);
    }

    private void answer(String result) {
        if (mWebView != null && !mWebView.isRecycled() && !TextUtils.isEmpty(mCallback)) {
            mWebView.directLoadUrl("javascript:" + mCallback + "(" + result + ")");
        }
        mCallback = null;
    }

    @Override
    public void onDestroy() {
        if (mLoginCallback != null) {
            LoginClient.unregister(mLoginCallback);
            mLoginCallback = null;
        }
        mWebView = null;
    }

    @Override
    public Class getActionParserClass(String action) {
        return LoginH5Parser.class;
    }

    public static class LoginH5Bean extends ActionBean {
        public String callback;

        public LoginH5Bean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "login_setting: {callback}";
        }
    }

    public static class LoginH5Parser extends WebActionParser<LoginH5Bean> {
        @Override
        public LoginH5Bean parseWebjson(JSONObject jsonObject) throws Exception {
            LoginH5Bean bean = new LoginH5Bean(jsonObject.optString("action", "login_setting"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
