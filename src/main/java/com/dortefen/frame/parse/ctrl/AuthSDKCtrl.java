/*
 * Handles the open_auth_sdk action by opening a page from the url protocol and reporting the
 * outcome to the page's callback. dealActionInUIThread stores the callback name and starts the
 * page for a result with request code 23000. onActivityResult maps the result code, and answer
 * calls the callback once and then clears it. Only one pending callback is held, so a second
 * action before the first result replaces the first callback.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.ActivityResultHandler;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.lib.transfer.PageTransferManager;
import org.json.JSONObject;

/**
 * open_auth_sdk：打开实名认证页 {type, url, callback}（请求码 23000），回来时回调 callback({code})：
 * 0 认证通过，2 取消，1 其他（包括打不开认证页）
 */
public class AuthSDKCtrl extends RegisteredActionCtrl<AuthSDKCtrl.AuthSDKBean> implements ActivityResultHandler {

    public static final int AUTH_REQUEST_CODE = 23000;

    private final MessageBaseFragment mFragment;
    /**
     * Set by each action and cleared by answer or onDestroy. A result that arrives after it is
     * cleared reaches no callback.
     */
    private String mCallback;

    public AuthSDKCtrl(CommonWebDelegate delegate) {
        super(delegate);
        mFragment = null;
    }

    public AuthSDKCtrl(MessageBaseFragment fragment) {
        super(null);
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(AuthSDKBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        mCallback = bean.callback;
        // The fragment given to the constructor takes priority. Otherwise fragment() is used, and
        // it is the only source when the ctrl is built with a delegate.
        androidx.fragment.app.Fragment host = mFragment != null ? mFragment : fragment();
        Intent intent = TextUtils.isEmpty(bean.url) ? null : PageTransferManager.getJumpIntentByProtocol(webView.getContext(), bean.url);
        // If there is no host or no intent, which includes an empty url, the page is answered at
        // once with code 1.
        if (host == null || intent == null) {
            answer(webView, 1);
            return;
        }
        host.startActivityForResult(intent, AUTH_REQUEST_CODE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        // Result code 0 maps to 0, -100 maps to 2, and every other code maps to 1, so -1 gives 1.
        answer(webView, resultCode == 0 ? 0 : resultCode == -100 ? 2 : 1);
        return true;
    }

    private void answer(WubaWebView webView, int code) {
        if (webView != null && !webView.isRecycled() && !TextUtils.isEmpty(mCallback)) {
            webView.directLoadUrl("javascript:" + mCallback + "({\"code\":" + code + "})");
        }
        // Cleared even when the page was not called, so each stored callback is answered at most
        // once.
        mCallback = null;
    }

    @Override
    public void onDestroy() {
        mCallback = null;
    }

    @Override
    public Class getActionParserClass(String action) {
        return AuthSDKParser.class;
    }

    public static class AuthSDKBean extends ActionBean {
        public String type;
        public String url;
        public String callback;

        public AuthSDKBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "open_auth_sdk: {type, url, callback}";
        }
    }

    public static class AuthSDKParser extends WebActionParser<AuthSDKBean> {
        @Override
        public AuthSDKBean parseWebjson(JSONObject jsonObject) throws Exception {
            AuthSDKBean bean = new AuthSDKBean(jsonObject.optString("action", "open_auth_sdk"));
            bean.type = jsonObject.optString("type");
            bean.url = jsonObject.optString("url");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
