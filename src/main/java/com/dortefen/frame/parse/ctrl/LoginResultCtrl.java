/*
 * Base for page actions that start a login SDK operation and must later tell the page whether it
 * succeeded. A subclass calls await with the WebView and callback name, then starts the operation.
 * The listener that await registers sends every SDK result through answerOn, which forwards only
 * the event code chosen at construction to answer. answer loads the callback with result(success)
 * and then clears it, while destroy, also run from onDestroy, unregisters the listener and drops
 * the WebView.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import androidx.fragment.app.Fragment;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * 页面发起的一次登录SDK操作（登录、退出、改密码、设密码、换绑手机、取用户信息、第三方绑定、解绑、微信授权）：等SDK回调其结果后回调页面 callback(1|0)
 */
public abstract class LoginResultCtrl<T extends ActionBean> extends RegisteredActionCtrl<T> {

    /** 等待的SDK回调：onLogin58Finished、onLogoutFinished、onSocialAccountBound、onUnbindThird、onWXAuthUploaded、onResetPasswordFinished、
     *  onBindPhoneFinished、onWebSetPasswordFinished、onFetchUserInfoFinished */
    protected static final int LOGIN = 0;
    /**
     * These codes are only compared with mAnswerOn; each SDK callback in await reports exactly one
     * of them.
     */
    protected static final int LOGOUT = 1;
    protected static final int USER_INFO = 5;
    protected static final int BOUND = 8;
    protected static final int UNBIND = 15;
    protected static final int WX_AUTH = 16;
    protected static final int RESET_PASSWORD = 20;
    protected static final int BIND_PHONE = 21;
    protected static final int WEB_SET_PASSWORD = 22;

    private final Fragment mFragment;
    /**
     * The single event code this instance answers, for example LOGIN for LoginCtrl.
     */
    private final int mAnswerOn;
    /**
     * Set by each await and kept until destroy; a later await replaces both the WebView and the
     * callback, so only the most recent request is answered.
     */
    private WubaWebView mWebView;
    private String mCallback;
    /**
     * Created and registered on the first await, then reused; destroy sets it back to null, so an
     * await after destroy registers a fresh listener.
     */
    private SimpleLoginCallback mLoginCallback;

    protected LoginResultCtrl(CommonWebDelegate delegate, Fragment fragment, int answerOn) {
        super(delegate);
        mFragment = fragment;
        mAnswerOn = answerOn;
    }

    /** 记下页面的回调并监听登录SDK，之后由子类发起操作 */
    protected void await(WubaWebView webView, String callback) {
        mWebView = webView;
        mCallback = callback;
        // This guard keeps repeated awaits from adding more than one listener to LoginClient.
        if (mLoginCallback == null) {
            mLoginCallback = new SimpleLoginCallback() {
                @Override
                public void onLogin58Finished(boolean success, String msg, LoginSDKBean loginSDKBean) {
                    answerOn(LOGIN, success);
                }

                @Override
                public void onFetchUserInfoFinished(boolean success, String msg, LoginSDKBean loginSDKBean) {
                    answerOn(USER_INFO, success);
                }

                @Override
                public void onLogoutFinished(boolean success, String msg) {
                    answerOn(LOGOUT, success);
                }

                @Override
                public void onSocialAccountBound(boolean success, String msg) {
                    answerOn(BOUND, success);
                }

                @Override
                public void onUnbindThird(boolean success, String msg) {
                    answerOn(UNBIND, success);
                }

                @Override
                public void onWXAuthUploaded(boolean success, String msg) {
                    answerOn(WX_AUTH, success);
                }

                @Override
                public void onResetPasswordFinished(boolean success, String msg) {
                    answerOn(RESET_PASSWORD, success);
                }

                @Override
                public void onBindPhoneFinished(boolean success, String msg) {
                    answerOn(BIND_PHONE, success);
                }

                @Override
                public void onWebSetPasswordFinished(boolean success, String msg) {
                    answerOn(WEB_SET_PASSWORD, success);
                }
            };
            LoginClient.register(mLoginCallback);
        }
    }

    /**
     * Filters SDK events. For an instance built with LOGIN (0), onLogoutFinished calls answerOn(1,
     * ...), and since 1 differs from 0 nothing happens.
     */
    private void answerOn(int event, boolean success) {
        if (event == mAnswerOn) {
            answer(success);
        }
    }

    /** 发起操作用的页面Activity，没有时用WebView的Context */
    protected Context context(WubaWebView webView) {
        // The fragment given to the constructor takes priority; otherwise the one that fragment()
        // returns is used.
        Fragment fragment = mFragment != null ? mFragment : fragment();
        // Falls back to the WebView's context when there is no fragment or the fragment is not
        // attached to an activity.
        return fragment != null && fragment.getActivity() != null ? fragment.getActivity() : webView.getContext();
    }

    protected void answer(boolean success) {
        // No reply is sent after destroy has cleared the WebView, when the WebView is recycled, or
        // when no callback is pending, as when an SDK event arrives with no await outstanding.
        if (mWebView != null && !mWebView.isRecycled() && !TextUtils.isEmpty(mCallback)) {
            mWebView.directLoadUrl("javascript:" + mCallback + "(" + result(success) + ")");
        }
        // Cleared even when nothing was sent, so a repeat of the same event cannot call the page
        // twice for one await.
        mCallback = null;
    }

    /** 回调页面的参数：成功1，失败0 */
    protected String result(boolean success) {
        // Protected so a subclass can change what the page receives; with this default, success
        // loads javascript:cb(1).
        return success ? "1" : "0";
    }

    public void destroy() {
        if (mLoginCallback != null) {
            LoginClient.unregister(mLoginCallback);
            mLoginCallback = null;
        }
        // Dropping the WebView makes any later answer do nothing until the next await.
        mWebView = null;
    }

    @Override
    public void onDestroy() {
        destroy();
    }
}
