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
 * login：打开登录页，登录结束回调 callback(1|0)
 */
public class CommonLoginCtrl extends RegisteredActionCtrl<CommonLoginCtrl.CommonLoginBean> {

    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public CommonLoginCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonLoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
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
        LoginClient.launch(context, 1);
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
        return CommonLoginParser.class;
    }

    public static class CommonLoginBean extends ActionBean {
        public String callback;

        public CommonLoginBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "login: {callback}";
        }
    }

    public static class CommonLoginParser extends WebActionParser<CommonLoginBean> {
        @Override
        public CommonLoginBean parseWebjson(JSONObject jsonObject) throws Exception {
            CommonLoginBean bean = new CommonLoginBean(jsonObject.optString("action", "login"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
