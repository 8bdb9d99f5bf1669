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
 * update_userinfo：重新拉取登录用户的资料，结束回调 callback(1|0)
 */
public class CommonUpdateUserInfoCtrl extends RegisteredActionCtrl<CommonUpdateUserInfoCtrl.CommonUpdateUserInfoBean> {

    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public CommonUpdateUserInfoCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonUpdateUserInfoBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mWebView = webView;
        mCallback = bean.callback;
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onFetchUserInfoFinished(boolean success, String msg, LoginSDKBean loginSDKBean) {
                    answer(success ? "1" : "0");
                }
            };
            LoginClient.register(mLoginCallback);
        }
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        LoginClient.requestUserInfo(context);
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
        return CommonUpdateUserInfoParser.class;
    }

    public static class CommonUpdateUserInfoBean extends ActionBean {
        public String callback;

        public CommonUpdateUserInfoBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "update_userinfo: {callback}";
        }
    }

    public static class CommonUpdateUserInfoParser extends WebActionParser<CommonUpdateUserInfoBean> {
        @Override
        public CommonUpdateUserInfoBean parseWebjson(JSONObject jsonObject) throws Exception {
            CommonUpdateUserInfoBean bean = new CommonUpdateUserInfoBean(jsonObject.optString("action", "update_userinfo"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
