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
 * change_password：打开修改（找回）密码页，结束回调 callback(1|0)
 */
public class CommonChangePasswordCtrl extends RegisteredActionCtrl<CommonChangePasswordCtrl.CommonChangePasswordBean> {

    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public CommonChangePasswordCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonChangePasswordBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mWebView = webView;
        mCallback = bean.callback;
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onResetPasswordFinished(boolean success, String msg) {
                    answer(success ? "1" : "0");
                }
            };
            LoginClient.register(mLoginCallback);
        }
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        LoginClient.launch(context, 20);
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
        return CommonChangePasswordParser.class;
    }

    public static class CommonChangePasswordBean extends ActionBean {
        public String callback;

        public CommonChangePasswordBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "change_password: {callback}";
        }
    }

    public static class CommonChangePasswordParser extends WebActionParser<CommonChangePasswordBean> {
        @Override
        public CommonChangePasswordBean parseWebjson(JSONObject jsonObject) throws Exception {
            CommonChangePasswordBean bean = new CommonChangePasswordBean(jsonObject.optString("action", "change_password"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
