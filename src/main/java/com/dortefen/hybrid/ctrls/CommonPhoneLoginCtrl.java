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
import com.dortefen.loginsdk.model.LoginSDKBean;

import org.json.JSONObject;

/**
 * login_mobile_dynamic：打开手机号动态码登录页，登录结束回调 callback(1|0)
 */
public class CommonPhoneLoginCtrl extends RegisteredActionCtrl<CommonPhoneLoginCtrl.CommonPhoneLoginBean> {

    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public CommonPhoneLoginCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonPhoneLoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mWebView = webView;
        mCallback = bean.callback;
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onLogin58Finished(boolean success, String msg, LoginSDKBean loginSDKBean) {
                    answer(success ? "1" : "0");
                }
            };
            LoginClient.register(mLoginCallback);
        }
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        LoginClient.launch(context, 21);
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
        return CommonPhoneLoginParser.class;
    }

    public static class CommonPhoneLoginBean extends ActionBean {
        public String callback;

        public CommonPhoneLoginBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "login_mobile_dynamic: {callback}";
        }
    }

    public static class CommonPhoneLoginParser extends WebActionParser<CommonPhoneLoginBean> {
        @Override
        public CommonPhoneLoginBean parseWebjson(JSONObject jsonObject) throws Exception {
            CommonPhoneLoginBean bean = new CommonPhoneLoginBean(jsonObject.optString("action", "login_mobile_dynamic"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
