/*
 * Lets JS request SMS login codes and log in with a code or a password through the login SDK. Each
 * request adds its JS callback to one shared LoginCallback, registers it with LoginClient and
 * starts the SDK request. If the request returns false or throws, the callback is removed and
 * answered with failure state 1 at once. When the SDK reports a result, LoginCallback unregisters
 * itself, answers every pending callback with 0 for success or 1 for failure, and empties its
 * list. Code requests get a JSON string with state and token; logins get the state as a plain
 * string.
 */
package com.dortefen.rn.modules.login;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WBLoginAccountServiceManager extends WubaReactContextBaseJavaModule {
    private final static String TAG = WBLoginAccountServiceManager.class.getSimpleName();
    private static final String LOGIN_ACCOUNT = "WBLoginAccountServiceManager";

    /**
     * A single listener shared by all three request types. Its list is guarded by the listener's
     * own monitor.
     */
    private final LoginCallback mLoginCallback = new LoginCallback();

    public WBLoginAccountServiceManager(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        LOGGER.d("WubaRN",LOGIN_ACCOUNT + ":onCatalystInstanceDestroy, unregister and clear callback.");
        if (mLoginCallback != null) {
            // Cleared before unregistering, so no JS callback is kept after the module is torn
            // down.
            mLoginCallback.clear();
            LoginClient.unregister(mLoginCallback);
        }
    }

    @ReactMethod
    public void getVerificationCode(String tel, Callback callback) {
        final Activity activity = getActivity();
        // With no activity the caller gets {"state":"1","token":""}, and nothing is registered.
        if (activity == null) {
            LOGGER.e("WubaRN","RNRequestPhoneCodeModule:show getCurrentActivity is null");
            invokeRequestCodeCallback(callback,1,"");
            return;
        }
        try {
            // Added before register and the request, so the callback is already in the list when
            // the SDK reports back.
            mLoginCallback.addListener(callback);
            LoginClient.register(mLoginCallback);
            boolean result = LoginClient.requestPhoneCodeForLogin(activity, tel);
            // False means the SDK did not start the request. The callback is removed so the later
            // result cannot answer it a second time.
            if (!result) {
                mLoginCallback.removeListener(callback);
                invokeRequestCodeCallback(callback, 1, "");
            }
        } catch (Throwable e) {
            LOGGER.e(TAG, "RNRequestPhoneCodeModule.request error", e);
            mLoginCallback.removeListener(callback);
            invokeRequestCodeCallback(callback, 1, "");
        }
    }

    @ReactMethod
    public void loginUseCode(String tel, String verification, String token, Callback callback) {
        Activity activity = getActivity();
        if (activity == null) {
            LOGGER.e("WubaRN","WBLoginAccountServiceManager:show getCurrentActivity is null");
            invokeCallback(callback, 1);
            return;
        }
        // Unlike getVerificationCode, the SDK call runs on the UI thread, using the activity
        // looked up before posting.
        UiThreadUtil.runOnUiThread(() -> {
            try {
                mLoginCallback.addListener(callback);
                LoginClient.register(mLoginCallback);
                boolean result = LoginClient.requestLoginWithPhone(activity, tel, verification, token);
                if (!result) {
                    mLoginCallback.removeListener(callback);
                    invokeCallback(callback, 1);
                }
            } catch (Throwable e) {
                LOGGER.e(TAG, "WBLoginAccountServiceManager.request error", e);
                mLoginCallback.removeListener(callback);
                invokeCallback(callback, 1);
            }
        });
    }

    @ReactMethod
    public void loginUsePassword(String account, String pwd, Callback callback) {
        final Activity activity = getActivity();
        if (activity == null) {
            LOGGER.e("WubaRN","RNLoginAccountPasswordModule:show getCurrentActivity is null");
            invokeCallback(callback, 1);
            return;
        }
        UiThreadUtil.runOnUiThread(() -> {
            try {
                mLoginCallback.addListener(callback);
                LoginClient.register(mLoginCallback);
                boolean result = LoginClient.requestLoginWithAccountPassword(activity, account, pwd);
                if (!result) {
                    mLoginCallback.removeListener(callback);
                    invokeCallback(callback, 1);
                }
            } catch (Throwable e) {
                LOGGER.e(TAG, "RNLoginAccountPasswordModule.request error", e);
                mLoginCallback.removeListener(callback);
                invokeCallback(callback, 1);
            }
        });
    }

    /**
     * The state is sent as a string, so success arrives in JS as "0".
     */
    private static void invokeCallback(Callback callback, int state) {
        if (callback != null) {
            LOGGER.d("WubaRN","WBLoginAccountServiceManager.invokeCallback with state=" + state);
            callback.invoke(String.valueOf(state));
        }
    }

    private static void invokeRequestCodeCallback(Callback callback,int state,String token) {
        if (callback != null) {
            String result = buildRequestCodeResult(String.valueOf(state), token);
            LOGGER.d("WubaRN","RNRequestPhoneCodeModule.invokeCallback with state=" + state);
            callback.invoke(result);
        }
    }


    /**
     * For example, state "0" with token "t" gives {"state":"0","token":"t"}.
     */
    private static String buildRequestCodeResult(String result, String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("state", result);
            object.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Holds every waiting JS callback. Each SDK result answers and removes all of them together.
     */
    private static class LoginCallback extends SimpleLoginCallback {
        private final List<Callback> mCallbackList = new ArrayList<>();

        synchronized void addListener(Callback callback) {
            mCallbackList.add(callback);
        }

        synchronized void removeListener(Callback callback) {
            mCallbackList.remove(callback);
        }

        synchronized void clear() {
            mCallbackList.clear();
        }

        /**
         * Calls clear while holding the same monitor, so no callback added during the loop
         * survives it.
         */
        synchronized void fire(int state) {
            for (Callback callback : mCallbackList) {
                invokeCallback(callback, state);
            }
            clear();
        }


        @Override
        public void onLogin58Finished(boolean isSuccess, String msg, @Nullable LoginSDKBean bean) {
            super.onLogin58Finished(isSuccess, msg, bean);
            // Unregisters on each result, so every new request must register it again, as the
            // three request methods do.
            LoginClient.unregister(this);
            if (!mCallbackList.isEmpty()) {
                // The list is shared, so every waiting callback gets this plain state string,
                // whichever method added it.
                int state = isSuccess ? 0 : 1;
                fire(state);
            }
        }


        @Override
        public void onSMSCodeSendFinished(boolean isSuccess,  String msg, int type, String token) {
            super.onSMSCodeSendFinished(isSuccess, msg,type,token);
            LoginClient.unregister(this);
            // Holds the monitor while looping, so addListener and removeListener cannot change the
            // list during iteration.
            synchronized (this) {
                if (!mCallbackList.isEmpty()) {
                    int state = isSuccess ? 0 : 1;
                    for (Callback callback : mCallbackList) {
                        // Passes on the SDK's token, so a successful send gives
                        // {"state":"0","token":<SDK token>}.
                        invokeRequestCodeCallback(callback,state,token);
                    }
                    clear();
                }
            }
        }
    }
}
