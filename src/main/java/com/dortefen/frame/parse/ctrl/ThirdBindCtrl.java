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
 * third_bind：绑定第三方账号 {type: wechat|qq|weibo, callback}，结束回调 callback(1|0)
 */
public class ThirdBindCtrl extends ActionCtrl<ThirdBindCtrl.ThirdBindBean> {

    private final MessageBaseFragment mFragment;
    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public ThirdBindCtrl(MessageBaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(ThirdBindBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mWebView = webView;
        mCallback = bean.callback;
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onSocialAccountBound(boolean success, String msg) {
                    super.onSocialAccountBound(success, msg);
                    answer(success);
                }
            };
            LoginClient.register(mLoginCallback);
        }
        LoginClient.launch((mFragment != null ? mFragment.getActivity() : webView.getContext()), "qq".equals(bean.type) ? 10 : "weibo".equals(bean.type) ? 12 : 9);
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
        return ThirdBindParser.class;
    }

    public static class ThirdBindBean extends ActionBean {
        public String type;
        public String callback;

        public ThirdBindBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "third_bind: {type: wechat|qq|weibo, callback}";
        }
    }

    public static class ThirdBindParser extends WebActionParser<ThirdBindBean> {
        @Override
        public ThirdBindBean parseWebjson(JSONObject jsonObject) throws Exception {
            ThirdBindBean bean = new ThirdBindBean(jsonObject.optString("action", "third_bind"));
            bean.type = jsonObject.optString("type");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
