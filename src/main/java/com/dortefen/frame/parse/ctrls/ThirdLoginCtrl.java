package com.dortefen.frame.parse.ctrls;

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
 * third_login：用第三方账号登录 {type: wechat|qq|weibo}，登录结束回调 callback(1|0)
 */
public class ThirdLoginCtrl extends RegisteredActionCtrl<ThirdLoginCtrl.ThirdLoginBean> {

    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public ThirdLoginCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(ThirdLoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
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
        LoginClient.launch(context, "qq".equals(bean.type) ? 24 : "weibo".equals(bean.type) ? 25 : 11);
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
        return ThirdLoginParser.class;
    }

    public static class ThirdLoginBean extends ActionBean {
        public String type;
        public String callback;

        public ThirdLoginBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "third_login: {type, callback}";
        }
    }

    public static class ThirdLoginParser extends WebActionParser<ThirdLoginBean> {
        @Override
        public ThirdLoginBean parseWebjson(JSONObject jsonObject) throws Exception {
            ThirdLoginBean bean = new ThirdLoginBean(jsonObject.optString("action", "third_login"));
            bean.type = jsonObject.optString("type");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
