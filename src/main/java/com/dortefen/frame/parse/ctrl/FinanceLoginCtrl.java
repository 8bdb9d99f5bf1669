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
 * get_app_plugin：金融页要求登录后再回到页面；已登录直接回调 callback(1)
 */
public class FinanceLoginCtrl extends ActionCtrl<FinanceLoginCtrl.FinanceLoginBean> {

    private final MessageBaseFragment mFragment;
    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public FinanceLoginCtrl(MessageBaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(FinanceLoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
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
        if (LoginClient.isLogin(webView.getContext())) {
            answer(true);
        } else {
            LoginClient.launch((mFragment != null ? mFragment.getActivity() : webView.getContext()), 1);
        }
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
        return FinanceLoginParser.class;
    }

    public static class FinanceLoginBean extends ActionBean {
        public String callback;

        public FinanceLoginBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "get_app_plugin: {callback}";
        }
    }

    public static class FinanceLoginParser extends WebActionParser<FinanceLoginBean> {
        @Override
        public FinanceLoginBean parseWebjson(JSONObject jsonObject) throws Exception {
            FinanceLoginBean bean = new FinanceLoginBean(jsonObject.optString("action", "get_app_plugin"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
