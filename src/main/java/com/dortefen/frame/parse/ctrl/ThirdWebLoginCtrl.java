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
 * third_login：用第三方账号登录 {type: wechat|qq|weibo, callback}，结束回调 callback(1|0)
 */
public class ThirdWebLoginCtrl extends ActionCtrl<ThirdWebLoginCtrl.ThirdWebLoginBean> {

    private final MessageBaseFragment mFragment;
    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public ThirdWebLoginCtrl(MessageBaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(ThirdWebLoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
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
        return ThirdWebLoginParser.class;
    }

    public static class ThirdWebLoginBean extends ActionBean {
        public String type;
        public String callback;

        public ThirdWebLoginBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "third_login: {type: wechat|qq|weibo, callback}";
        }
    }

    public static class ThirdWebLoginParser extends WebActionParser<ThirdWebLoginBean> {
        @Override
        public ThirdWebLoginBean parseWebjson(JSONObject jsonObject) throws Exception {
            ThirdWebLoginBean bean = new ThirdWebLoginBean(jsonObject.optString("action", "third_login"));
            bean.type = jsonObject.optString("type");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
