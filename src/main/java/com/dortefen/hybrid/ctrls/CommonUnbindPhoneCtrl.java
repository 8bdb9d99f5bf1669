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
 * change_phone_number：打开更换绑定手机号页，结束回调 callback(1|0)
 */
public class CommonUnbindPhoneCtrl extends RegisteredActionCtrl<CommonUnbindPhoneCtrl.CommonUnbindPhoneBean> {

    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public CommonUnbindPhoneCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonUnbindPhoneBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mWebView = webView;
        mCallback = bean.callback;
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onBindPhoneFinished(boolean success, String msg) {
                    answer(success ? "1" : "0");
                }
            };
            LoginClient.register(mLoginCallback);
        }
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        LoginClient.launch(context, 5);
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
        return CommonUnbindPhoneParser.class;
    }

    public static class CommonUnbindPhoneBean extends ActionBean {
        public String callback;

        public CommonUnbindPhoneBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "change_phone_number: {callback}";
        }
    }

    public static class CommonUnbindPhoneParser extends WebActionParser<CommonUnbindPhoneBean> {
        @Override
        public CommonUnbindPhoneBean parseWebjson(JSONObject jsonObject) throws Exception {
            CommonUnbindPhoneBean bean = new CommonUnbindPhoneBean(jsonObject.optString("action", "change_phone_number"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
