/*
 * Opens the login SDK's login page from JS and reports how it ended. show registers this module
 * for activity lifecycle events, adds the JS callback to a shared SimpleLoginCallbackImpl and
 * launches the SDK with operation 1. A successful login answers every pending callback with code 0
 * at once. A failed login only records CODE_CANCEL, and code 2 with "cancel" is sent when the
 * module's current activity next resumes. showWithH5LoginPage uses a separate single-callback
 * BizCallback for operation 40. Every answer is a map with code and msg.
 */
package com.dortefen.rn.modules.login;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WBLoginServiceManager extends WubaReactContextBaseJavaModule
        implements Application.ActivityLifecycleCallbacks {
    private final static String TAG = WBLoginServiceManager.class.getSimpleName();

    /**
     * Marks that no deferred result is waiting.
     */
    private final static int CODE_DEF = -1;
    private final static int CODE_SUCCESS = 0;
    private final static int CODE_CANCEL = 2;

    private final SimpleLoginCallbackImpl loginCallback = new SimpleLoginCallbackImpl();
    private BizCallback bizCallback = new BizCallback();
    /**
     * Application holding the lifecycle registration. Null means not registered, which keeps the
     * module registered at most once.
     */
    private Application registeredApplication;

    public WBLoginServiceManager(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        LOGGER.d(TAG, "onCatalystInstanceDestroy(), unregister and clear callback.");
        // Pending callbacks are dropped before unregistering from the SDK and from lifecycle
        // events.
        loginCallback.clear();
        LoginClient.unregister(loginCallback);
        unregisterActivityLifecycleCallbacks();
    }

    @ReactMethod
    public void show(Callback callback) {
        final Activity activity = getActivity();
        // Checked before posting to the UI thread. The same activity is later used to launch the
        // SDK.
        if (activity == null || activity.isFinishing()) {
            invokeCallback(callback, CODE_CANCEL, "The current activity is null or destroyed.");
            return;
        }
        UiThreadUtil.runOnUiThread(() -> {
            // Registered before launching, so the resume after the login page closes is seen and
            // can deliver a deferred cancel.
            registerActivityLifecycleCallbacks();
            try {
                loginCallback.addListener(callback);
                LoginClient.register(loginCallback);
                LoginClient.launch(activity, 1);
            } catch (Throwable e) {
                // If launching throws, only this caller is answered, with code 2 and the exception
                // message.
                loginCallback.removeListener(callback);
                invokeCallback(callback, CODE_CANCEL, e.getMessage());
            }
        });
    }


    @ReactMethod
    public void showWithH5LoginPage(ReadableMap meta,Callback callback) {
        // Replaces any earlier callback, so only the latest H5 request is answered.
        bizCallback.setCallback(callback);
        LoginClient.register(bizCallback);
        Request request = new Request.Builder()
                .setOperate(40)
                .setEntranceId(meta.getString("entranceId"))
                .setFunctionId(meta.getString("functionId"))
                .create();
        LoginClient.launch(getActivity(),request);
    }


    /**
     * 用于接收业务方（H5页面）触发的回调
     */
    private static class BizCallback extends SimpleLoginCallback {
        private Callback callback;

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onBizFunctionFinished(boolean isSuccess, String msg, LoginSDKBean bean) {

            WritableMap map = Arguments.createMap();
            // A failure here gives code 1, not CODE_CANCEL.
            map.putInt("code", isSuccess?CODE_SUCCESS:1);
            map.putString("msg",msg);
            if (null != callback) {
                callback.invoke(map);
            }
            // Unregisters after the first result. The stored callback is kept but gets no more SDK
            // events until the next call registers again.
            LoginClient.unregister(this);
        }
    }

    private static final class SimpleLoginCallbackImpl extends SimpleLoginCallback {
        private final List<Callback> callbacks = new ArrayList<>();
        /**
         * A deferred result waiting for the next resume, or CODE_DEF when none is waiting.
         */
        private int code = CODE_DEF;

        void addListener(Callback callback) {
            callbacks.add(callback);
        }

        void removeListener(Callback callback) {
            callbacks.remove(callback);
        }

        void clear() {
            callbacks.clear();
        }

        void fire(int code, String msg) {
            if (callbacks.isEmpty()) {
                return;
            }
            for (Callback callback : callbacks) {
                invokeCallback(callback, code, msg);
            }
            clear();
        }

        /**
         * For example, after a failed login code is 2. The next resume sends {code:2,msg:"cancel"}
         * and resets code to -1, so later resumes send nothing.
         */
        void tryFire() {
            if (code != CODE_DEF) {
                fire(code, "cancel");
                code = CODE_DEF;
            }
        }

        @Override
        public void onLogin58Finished(boolean isSuccess, String msg, @Nullable LoginSDKBean bean) {
            super.onLogin58Finished(isSuccess, msg, bean);
            LOGGER.d(TAG, "onLogin58Finished isSuccess =" + isSuccess + " ,msg = " + msg);
            // Reset first, so a success cancels any deferred failure.
            code = CODE_DEF;
            if (isSuccess) {
                // On failure the listener stays registered, so a later success still reaches the
                // callbacks before the deferred cancel is sent.
                LoginClient.unregister(this);
                fire(CODE_SUCCESS, "success");
            } else {
                code = CODE_CANCEL;
            }
        }
    }

    private static void invokeCallback(Callback callback, int code, String msg) {
        if (callback != null) {
            LOGGER.d(TAG, String.format(Locale.getDefault(), "invokeCallback with code = %d, msg = %s", code, msg));
            WritableMap map = Arguments.createMap();
            map.putInt("code", code);
            map.putString("msg", msg);
            // Sends JS a map like {code: 0, msg: "success"}.
            callback.invoke(map);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the module's current activity resuming can deliver the deferred result. Other
        // activities are ignored.
        if (activity == getActivity()) {
            loginCallback.tryFire();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void registerActivityLifecycleCallbacks() {
        Activity activity = getActivity();
        // Registers only once, on the Application of the current activity, and only while that
        // activity is not finishing.
        if (registeredApplication == null && activity != null && !activity.isFinishing()) {
            registeredApplication = activity.getApplication();
            registeredApplication.registerActivityLifecycleCallbacks(this);
        }
    }

    private void unregisterActivityLifecycleCallbacks() {
        if (registeredApplication != null) {
            registeredApplication.unregisterActivityLifecycleCallbacks(this);
            // Reset so a later show can register again.
            registeredApplication = null;
        }
    }

}
