package com.dortefen.frame.parse.ctrl;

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
 * unbind_account：解绑第三方账号 {type: wechat|qq, callback}，结束回调 callback(1|0)
 */
public class ThirdUnbindCtrl extends RegisteredActionCtrl<ThirdUnbindCtrl.ThirdUnbindBean> {

    private final MessageBaseFragment mFragment;
    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public ThirdUnbindCtrl(CommonWebDelegate delegate) {
        super(delegate);
        mFragment = null;
    }

    public ThirdUnbindCtrl(MessageBaseFragment fragment) {
        super(null);
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(ThirdUnbindBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mWebView = webView;
        mCallback = bean.callback;
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onUnbindThird(boolean success, String msg) {
                    super.onUnbindThird(success, msg);
                    answer(success);
                }
            };
            LoginClient.register(mLoginCallback);
        }
        LoginClient.requestThirdUnbind((mFragment != null ? mFragment.getActivity() : webView.getContext()), "qq".equals(bean.type) ? 27 : 26);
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
        return ThirdUnbindParser.class;
    }

    public static class ThirdUnbindBean extends ActionBean {
        public String type;
        public String callback;

        public ThirdUnbindBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "unbind_account: {type: wechat|qq, callback}";
        }
    }

    public static class ThirdUnbindParser extends WebActionParser<ThirdUnbindBean> {
        @Override
        public ThirdUnbindBean parseWebjson(JSONObject jsonObject) throws Exception {
            ThirdUnbindBean bean = new ThirdUnbindBean(jsonObject.optString("action", "unbind_account"));
            bean.type = jsonObject.optString("type");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
