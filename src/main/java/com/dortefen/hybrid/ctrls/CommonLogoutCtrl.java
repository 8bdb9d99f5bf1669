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
 * logout：退出登录，结束回调 callback(1|0)
 */
public class CommonLogoutCtrl extends RegisteredActionCtrl<CommonLogoutCtrl.CommonLogoutBean> {

    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public CommonLogoutCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonLogoutBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mWebView = webView;
        mCallback = bean.callback;
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onLogoutFinished(boolean success, String msg) {
                    answer(success ? "1" : "0");
                }
            };
            LoginClient.register(mLoginCallback);
        }
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        LoginClient.logoutAccount(context);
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
        return CommonLogoutParser.class;
    }

    public static class CommonLogoutBean extends ActionBean {
        public String callback;

        public CommonLogoutBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "logout: {callback}";
        }
    }

    public static class CommonLogoutParser extends WebActionParser<CommonLogoutBean> {
        @Override
        public CommonLogoutBean parseWebjson(JSONObject jsonObject) throws Exception {
            CommonLogoutBean bean = new CommonLogoutBean(jsonObject.optString("action", "logout"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
