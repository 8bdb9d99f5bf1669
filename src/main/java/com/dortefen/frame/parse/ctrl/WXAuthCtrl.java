package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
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
 * wx_auth：微信授权 {callback}，结束回调 callback(1|0)
 */
public class WXAuthCtrl extends RegisteredActionCtrl<WXAuthCtrl.WXAuthBean> {

    private final MessageBaseFragment mFragment;
    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public WXAuthCtrl(CommonWebDelegate delegate) {
        super(delegate);
        mFragment = null;
    }

    public WXAuthCtrl(Context context) {
        super(null);
        mFragment = null;
    }

    @Override
    public void dealActionInUIThread(WXAuthBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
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
        LoginClient.launch((mFragment != null ? mFragment.getActivity() : webView.getContext()), 9);
    }

    private void answer(boolean success) {
        if (mWebView != null && !mWebView.isRecycled() && !TextUtils.isEmpty(mCallback)) {
            mWebView.directLoadUrl("javascript:" + mCallback + "(" + (success ? 1 : 0) + ")");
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
        return WXAuthParser.class;
    }

    public static class WXAuthBean extends ActionBean {
        public String callback;

        public WXAuthBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "wx_auth: {callback}";
        }
    }

    public static class WXAuthParser extends WebActionParser<WXAuthBean> {
        @Override
        public WXAuthBean parseWebjson(JSONObject jsonObject) throws Exception {
            WXAuthBean bean = new WXAuthBean(jsonObject.optString("action", "wx_auth"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
