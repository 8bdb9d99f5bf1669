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
 * bind_account：绑定第三方账号 {type: wechat|qq|weibo}，结束回调 callback(1|0)
 */
public class CommonThirdBindCtrl extends RegisteredActionCtrl<CommonThirdBindCtrl.CommonThirdBindBean> {

    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public CommonThirdBindCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonThirdBindBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mWebView = webView;
        mCallback = bean.callback;
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onSocialAccountBound(boolean success, String msg) {
                    answer(success ? "1" : "0");
                }
            };
            LoginClient.register(mLoginCallback);
        }
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        LoginClient.launch(context, "qq".equals(bean.type) ? 10 : "weibo".equals(bean.type) ? 12 : 9);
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
        return CommonThirdBindParser.class;
    }

    public static class CommonThirdBindBean extends ActionBean {
        public String type;
        public String callback;

        public CommonThirdBindBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "bind_account: {type, callback}";
        }
    }

    public static class CommonThirdBindParser extends WebActionParser<CommonThirdBindBean> {
        @Override
        public CommonThirdBindBean parseWebjson(JSONObject jsonObject) throws Exception {
            CommonThirdBindBean bean = new CommonThirdBindBean(jsonObject.optString("action", "bind_account"));
            bean.type = jsonObject.optString("type");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
