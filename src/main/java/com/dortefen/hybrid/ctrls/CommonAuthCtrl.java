/*
 * Handles a web page's request for face authentication. dealActionInUIThread keeps the page's
 * callback name and starts the authorization activity from the hosting fragment. onActivityResult
 * later turns that activity's result into a 1 or 0 for the callback. The callback name sits in one
 * field between the two calls, so only the latest request is tracked, and answer clears it after
 * each reply.
 */
package com.dortefen.hybrid.ctrls;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.activity.personal.ZhimaAuthorizeActivity;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.ActivityResultHandler;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * verify_face_zhima：打开芝麻实名认证页（请求码 1，见 ZhimaAuthorizeActivity.startZhimaAuth），
 * 回来时回调 callback(1|0)：认证页以 RESULT_OK 结束为 1
 */
public class CommonAuthCtrl extends RegisteredActionCtrl<CommonAuthCtrl.AuthBean> implements ActivityResultHandler {

    /**
     * onActivityResult compares each incoming result against this value and leaves results with
     * any other code unclaimed.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Set by each new action and cleared by answer. While it is null, onActivityResult returns
     * false, so a stray result with code 1 after an answer is not delivered a second time.
     */
    private String mCallback;

    public CommonAuthCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(AuthBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mCallback = bean.callback;
        Fragment host = fragment();
        // With no attached activity nothing can be started, so the page is answered 0 at once and
        // the field is cleared.
        if (host == null || host.getActivity() == null) {
            answer(webView, false);
            return;
        }
        ZhimaAuthorizeActivity.startZhimaAuth(host);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return false;
        }
        answer(webView, resultCode == android.app.Activity.RESULT_OK);
        return true;
    }

    /**
     * Writes 1 for passed and 0 otherwise; for example, callback onAuth gives
     * javascript:onAuth(1). The field is cleared even when the WebView is gone or recycled, so a
     * late result is not claimed.
     */
    private void answer(WubaWebView webView, boolean passed) {
        if (webView != null && !webView.isRecycled() && !TextUtils.isEmpty(mCallback)) {
            webView.directLoadUrl("javascript:" + mCallback + "(" + (passed ? 1 : 0) + ")");
        }
        mCallback = null;
    }

    @Override
    public Class getActionParserClass(String action) {
        return AuthParser.class;
    }

    public static class AuthBean extends ActionBean {
        public String callback;

        public AuthBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "verify_face_zhima: {callback}";
        }
    }

    public static class AuthParser extends WebActionParser<AuthBean> {
        @Override
        public AuthBean parseWebjson(JSONObject jsonObject) throws Exception {
            AuthBean bean = new AuthBean(jsonObject.optString("action", "verify_face_zhima"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
