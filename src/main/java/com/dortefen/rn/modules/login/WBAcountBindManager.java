/*
 * Starts the login SDK's account-binding flow from JS and reports the result. bindSocialAccount
 * replaces the SDK login callback, registers this module's listener with LoginSdkCallBackManager
 * and stores the JS callback. It then maps the bindType string to an SDK operation code and
 * launches the SDK. The listener answers the stored callback once, on either a social-account or a
 * phone binding result, then clears it so later events are ignored.
 */
package com.dortefen.rn.modules.login;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.dortefen.commons.wlog.WLog;
import com.dortefen.fragment.personal.datamanager.LoginSdkCallBackManager;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

public class WBAcountBindManager extends WubaReactContextBaseJavaModule {
    private ReactApplicationContextWrapper mContext;
    /**
     * Only one binding can be pending. A second call overwrites this, and the earlier JS callback
     * is never answered.
     */
    private Callback mCallback;
    private final static String BIND_WX = "bindWX";
    private final static String BIND_QQ = "bindQQ";
    private final static String BIND_PHONE = "bindPhone";
    private LoginCallback mLoginCallback;

    public WBAcountBindManager(ReactApplicationContextWrapper context) {
        super(context);
        this.mContext = context;
    }

    @ReactMethod
    public void bindSocialAccount(ReadableMap map, Callback callback) {
        // Unregisters the previous SDK callback, so only the newest one stays registered with
        // LoginClient.
        if (null != mLoginCallback) {
            LoginClient.unregister(mLoginCallback);
        }
        mLoginCallback = LoginSdkCallBackManager.getInstance().createSimpleLoginCallback();
        LoginClient.register(mLoginCallback);
        LoginSdkCallBackManager.getInstance().registerAccountSimpleLoginCallback(mSimpleLoginCallback);
        mCallback = callback;
        WLog.d("bindSocialAccount_mCallback:" + mCallback);
        String type = null;
        // A map without bindType defaults to BIND_WX.
        if (map.hasKey("bindType")) {
            type = map.getString("bindType");
            WLog.d("bindType=" + type);
        } else {
            type = BIND_WX;
        }
        // 登录SDK的绑定动作：3 绑定手机，9 绑定QQ，10 绑定微信
        int bindType;
        // Matching is exact. "bindPhone" gives 3, "bindQQ" gives 9, and anything else, including
        // "bindWX", an unknown string or null, gives 10.
        if (BIND_PHONE.equals(type)) {
            bindType = 3;
        } else if (BIND_QQ.equals(type)) {
            bindType = 9;
        } else {
            bindType = 10;
        }

        // The SDK is launched with the module's context wrapper, not with an activity.
        LoginClient.launch(mContext, bindType);
    }

    // 监听loginsdk的回调，用于监听绑定的结果
    SimpleLoginCallback mSimpleLoginCallback = new SimpleLoginCallback() {
        @Override
        public void onSocialAccountBound(boolean isSuccess, String msg) {
            super.onSocialAccountBound(isSuccess, msg);
            if (null == mCallback) {
                return;
            }
            WritableMap map = Arguments.createMap();
            map.putBoolean("isSuccess", isSuccess);
            map.putString("msg", msg);
            // Sends JS a map like {isSuccess: true, msg: "..."}.
            mCallback.invoke(map);
            WLog.d("onSocialAccountBound_msg=" + msg
                    + ",isSuccess=" + isSuccess
                    + ",mCallback=" + mCallback);
            // Cleared after invoking, because React Native callbacks may be called only once. A
            // repeated event then returns early.
            mCallback = null;
        }

        @Override
        public void onBindPhoneFinished(boolean isSuccess, String msg) {
            super.onBindPhoneFinished(isSuccess, msg);
            WLog.d("onBindPhoneFinished_msg=" + msg);
            if (null == mCallback) {
                return;
            }

            WritableMap map = Arguments.createMap();
            map.putBoolean("isSuccess", isSuccess);
            map.putString("msg", msg);
            mCallback.invoke(map);
            mCallback = null;
        }
    };

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        // Unregisters only the SDK callback made by the latest bindSocialAccount call.
        if (null != mLoginCallback) {
            LoginClient.unregister(mLoginCallback);
        }
    }

}
