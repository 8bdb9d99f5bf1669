package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import org.json.JSONObject;

/**
 * login：打开登录，登录结束回调页面 callback(1|0)
 */
public class LoginCtrl extends ActionCtrl<LoginCtrl.LoginBean> {

    private final MessageBaseFragment mFragment;
    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public LoginCtrl(MessageBaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(LoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mWebView = webView;
        mCallback = bean.callback;
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onLogin58Finished(boolean success, String msg, LoginSDKBean loginSDKBean) {
                    super.onLogin58Finished(success, msg, loginSDKBean);
                    answer(success);
                }
            };
            LoginClient.register(mLoginCallback);
        }
        LoginClient.launch((mFragment != null ? mFragment.getActivity() : webView.getContext()), 1);
    }

    private void answer(boolean success) {
        if (mWebView != null && !mWebView.isRecycled() && !TextUtils.isEmpty(mCallback)) {
            mWebView.directLoadUrl("javascript:" + mCallback + "(" + (success ? 1 : 0) + ")");
        }
        mCallback = null;
    }

    public void destroy() {
        if (mLoginCallback != null) {
            LoginClient.unregister(mLoginCallback);
            mLoginCallback = null;
        }
        mWebView = null;
    }

    @Override
    public Class getActionParserClass(String action) {
        return LoginParser.class;
    }

    public static class LoginBean extends ActionBean {
        public String callback;

        public LoginBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "login: {callback}";
        }
    }

    public static class LoginParser extends WebActionParser<LoginBean> {
        @Override
        public LoginBean parseWebjson(JSONObject jsonObject) throws Exception {
            LoginBean bean = new LoginBean(jsonObject.optString("action", "login"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
