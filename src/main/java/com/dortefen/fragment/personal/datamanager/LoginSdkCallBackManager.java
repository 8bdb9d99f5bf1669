/*
 * Passes the login SDK's answers on to several listeners. The instance is created lazily once,
 * using double-checked locking on a volatile field. The listener list is guarded by the instance's
 * lock, and every forwarding method iterates over a copy taken under that lock. Listeners
 * therefore run outside the lock on whatever thread the SDK calls from, and registering or
 * clearing during a dispatch only affects later answers. Each createSimpleLoginCallback call makes
 * a new forwarder over the same shared list, so if two forwarders are both called, each answer
 * reaches every listener twice.
 */
package com.dortefen.fragment.personal.datamanager;

import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the login SDK's answers on to the account pages. A page registers the callback made by
 * {@link #createSimpleLoginCallback()} with LoginClient and its own listener with
 * {@link #registerAccountSimpleLoginCallback}; every answer the SDK gives (binding a phone or a
 * social account, fetching the user info…) then reaches each registered listener, until
 * {@link #clearSimpleLoginCallback()}.
 */
public class LoginSdkCallBackManager {

    /**
     * volatile makes a thread that sees the field non-null also see a fully built instance, which
     * the unlocked first check in getInstance relies on.
     */
    private static volatile LoginSdkCallBackManager sInstance;

    private final List<LoginCallback> mAccountCallbacks = new ArrayList<>();

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static LoginSdkCallBackManager getInstance() {
        if (sInstance == null) {
            synchronized (LoginSdkCallBackManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginSdkCallBackManager();
                }
            }
        }
        return sInstance;
    }

    /** A listener that hears the SDK's answers through the callback of createSimpleLoginCallback. */
    public synchronized void registerAccountSimpleLoginCallback(LoginCallback callback) {
        // A null listener is ignored, and a listener already present is not added twice, so it
        // never hears one answer twice from one forwarder.
        if (callback != null && !mAccountCallbacks.contains(callback)) {
            mAccountCallbacks.add(callback);
        }
    }

    /** Drops every listener registered so far. */
    public synchronized void clearSimpleLoginCallback() {
        // Listeners are never removed one by one; this drops all of them, including those of other
        // pages.
        mAccountCallbacks.clear();
    }

    /** The callback to register with LoginClient; it hands each answer to the listeners. */
    public SimpleLoginCallback createSimpleLoginCallback() {
        // Holds no state of its own; every method reads the shared listener list at the moment of
        // the call.
        return new SimpleLoginCallback() {
        @Override
        public void onLogin58Finished(boolean success, String msg, LoginSDKBean bean) {
            // Listeners are called in the order they registered. An exception thrown by one stops
            // the rest from hearing that answer.
            for (LoginCallback callback : snapshot()) {
                callback.onLogin58Finished(success, msg, bean);
            }
        }

        @Override
        public void onCheckPPUFinished(boolean success, String msg, LoginSDKBean bean) {
            for (LoginCallback callback : snapshot()) {
                callback.onCheckPPUFinished(success, msg, bean);
            }
        }

        @Override
        public void onFetchUserInfoFinished(boolean success, String msg, LoginSDKBean bean) {
            for (LoginCallback callback : snapshot()) {
                callback.onFetchUserInfoFinished(success, msg, bean);
            }
        }

        @Override
        public void onBizFunctionFinished(boolean success, String msg, LoginSDKBean bean) {
            for (LoginCallback callback : snapshot()) {
                callback.onBizFunctionFinished(success, msg, bean);
            }
        }

        // From here on the answers carry only success and a message, with no bean.
        @Override
        public void onLogoutFinished(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onLogoutFinished(success, msg);
            }
        }

        @Override
        public void onOffAccountFinished(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onOffAccountFinished(success, msg);
            }
        }

        @Override
        public void onBindPhoneFinished(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onBindPhoneFinished(success, msg);
            }
        }

        @Override
        public void onUnBindPhoneFinished(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onUnBindPhoneFinished(success, msg);
            }
        }

        @Override
        public void onSocialAccountBound(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onSocialAccountBound(success, msg);
            }
        }

        @Override
        public void onUnbindThird(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onUnbindThird(success, msg);
            }
        }

        @Override
        public void onResetPasswordFinished(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onResetPasswordFinished(success, msg);
            }
        }

        @Override
        public void onWebSetPasswordFinished(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onWebSetPasswordFinished(success, msg);
            }
        }

        @Override
        public void onQQAuthCallback(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onQQAuthCallback(success, msg);
            }
        }

        @Override
        public void onWXAuthUploaded(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onWXAuthUploaded(success, msg);
            }
        }

        @Override
        public void onFaceUploaded(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onFaceUploaded(success, msg);
            }
        }

        @Override
        public void onFingerVerify(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onFingerVerify(success, msg);
            }
        }

        @Override
        public void onFingerCancelVerify(boolean success, String msg) {
            for (LoginCallback callback : snapshot()) {
                callback.onFingerCancelVerify(success, msg);
            }
        }

        // The SMS type and token are passed to each listener unchanged.
        @Override
        public void onSMSCodeSendFinished(boolean success, String msg, int type, String token) {
            for (LoginCallback callback : snapshot()) {
                callback.onSMSCodeSendFinished(success, msg, type, token);
            }
        }
        };
    }

    /**
     * The copy is made under the same lock as the register and clear methods, so a dispatch never
     * iterates the live list while it changes.
     */
    private synchronized List<LoginCallback> snapshot() {
        return new ArrayList<>(mAccountCallbacks);
    }
}
