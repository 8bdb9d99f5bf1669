/*
 * Sends a login SMS code to a phone number through the login SDK and reports the outcome to the
 * page. The SDK listener is registered once and kept in a field. The result arrives asynchronously
 * through answer, which uses the web view and callback name saved by the most recent action call.
 * onDestroy unregisters the listener and drops the web view, so later replies are ignored.
 */
package com.dortefen.hybrid.ctrls;

import android.app.Activity;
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
 * get_verification_code：向手机号发送登录短信码 {phone}，结果回调 callback({"state":"0"发出|"1"失败, "token"})（同 RN 的登录模块）
 */
public class CommonRequestPhoneCodeCtrl extends RegisteredActionCtrl<CommonRequestPhoneCodeCtrl.CommonRequestPhoneCodeBean> {

    /**
     * Set by the latest call and read by answer, so a reply to an earlier request goes to whatever
     * callback the newest request stored.
     */
    private WubaWebView mWebView;
    private String mCallback;
    private SimpleLoginCallback mLoginCallback;

    public CommonRequestPhoneCodeCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonRequestPhoneCodeBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mWebView = webView;
        mCallback = bean.callback;
        // Registers a listener only while none is registered, so each SDK event produces a single
        // reply rather than one per call.
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onSMSCodeSendFinished(boolean success, String msg, int type, String token) {
                    answer(result(success, token));
                }
            };
            LoginClient.register(mLoginCallback);
        }
        // Prefers the fragment's activity and falls back to the web view's context, which the next
        // step only accepts if it is an Activity.
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        // A non-Activity context or a false return from the SDK means no code was sent, so the
        // page gets state 1 with an empty token right away.
        if (!(context instanceof Activity) || !LoginClient.requestPhoneCodeForLogin((Activity) context, bean.phone)) {
            answer(result(false, ""));
        }
    }

    /**
     * Builds the callback argument: for example, success with token abc gives
     * {"state":"0","token":"abc"}. A null token becomes an empty string, and a failed put falls
     * back to an empty object.
     */
    private static String result(boolean success, String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("state", success ? "0" : "1");
            object.put("token", token == null ? "" : token);
        } catch (Exception e) {
            return "{}";
        }
        return object.toString();
    }

    private void answer(String result) {
        if (mWebView != null && !mWebView.isRecycled() && !TextUtils.isEmpty(mCallback)) {
            mWebView.directLoadUrl("javascript:" + mCallback + "(" + result + ")");
        }
        // Clearing the name makes each request answered at most once; a second SDK event, or the
        // failure path after an earlier reply, finds it empty and sends nothing.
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
        return CommonRequestPhoneCodeParser.class;
    }

    public static class CommonRequestPhoneCodeBean extends ActionBean {
        public String phone;
        public String callback;

        public CommonRequestPhoneCodeBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "get_verification_code: {phone, callback}";
        }
    }

    public static class CommonRequestPhoneCodeParser extends WebActionParser<CommonRequestPhoneCodeBean> {
        @Override
        public CommonRequestPhoneCodeBean parseWebjson(JSONObject jsonObject) throws Exception {
            // Missing fields become empty strings through optString, so a call without a callback
            // gets no reply.
            CommonRequestPhoneCodeBean bean = new CommonRequestPhoneCodeBean(jsonObject.optString("action", "get_verification_code"));
            bean.phone = jsonObject.optString("phone");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
