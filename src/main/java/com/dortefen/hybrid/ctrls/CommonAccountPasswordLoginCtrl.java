package com.dortefen.hybrid.ctrls;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

import org.json.JSONObject;

/**
 * login_use_password：用账号密码登录 {account, password}，结束回调 callback("0") 成功、callback("1") 失败（同 RN 的登录模块）
 */
public class CommonAccountPasswordLoginCtrl extends RegisteredActionCtrl<CommonAccountPasswordLoginCtrl.CommonAccountPasswordLoginBean> {

    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public CommonAccountPasswordLoginCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonAccountPasswordLoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mWebView = webView;
        mCallback = bean.callback;
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onLogin58Finished(boolean success, String msg, LoginSDKBean loginSDKBean) {
                    answer(success ? "\"0\"" : "\"1\"");
                }
            };
            LoginClient.register(mLoginCallback);
        }
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        if (!(context instanceof Activity) || !LoginClient.requestLoginWithAccountPassword((Activity) context, bean.account, bean.password)) {
            answer("\"1\"");
        }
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
            CommonAccountPasswordLoginBean bean = new CommonAccountPasswordLoginBean(jsonObject.optString("action", "login_use_password"));
            bean.account = jsonObject.optString("account");
            bean.password = jsonObject.optString("password");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
