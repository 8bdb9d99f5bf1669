/*
 * Bridges React Native to a native phone-verification dialog. showPhoneVerify parses the JSON in
 * commonq into a CommonPhoneVerifyBean, then builds a JobVerifyPhoneController on the UI thread,
 * registers a result listener and shows the dialog. The listener turns each VerifyPhoneState into
 * a map and answers the JavaScript callback once. The mController field is the only state kept
 * between calls: it is cleared before each new dialog and again after a result.
 */
package com.dortefen.rn.modules.publish;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.parsers.CommonPhoneVerifyParser;
import com.dortefen.hybrid.jobpublish.phoneverify.ctrl.JobVerifyPhoneController;
import com.dortefen.hybrid.publish.phone.VerifyPhoneState;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import org.json.JSONObject;

/**
 * RN与原生侧交互的桥梁
 * 用于弹出手机验证码验证框
 */
public class PhoneVerifyModule extends WubaReactContextBaseJavaModule {

    /**
     * Holds the controller of the dialog now showing; it is set to null before each call and after
     * a result.
     */
    private JobVerifyPhoneController mController;

    public PhoneVerifyModule(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    /**
     * 显示手机验证框
     * @param commonq 协议数据
     * @param callback 结果回调
     */
    @ReactMethod
    public void showPhoneVerify(String commonq, final Callback callback) {
        // With no current activity the method returns without invoking the callback, so the
        // JavaScript side never gets an answer for this call.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        CommonPhoneVerifyBean commonPhoneVerifyBean = null;
        try {
            // An empty or unparseable commonq leaves the bean null, and the method then answers
            // state 0 (not verified), as a cancel does, and returns.
            if (!TextUtils.isEmpty(commonq)) {
                JSONObject jsonObject = new JSONObject(commonq);
                commonPhoneVerifyBean = new CommonPhoneVerifyParser().parseWebjson(jsonObject);
            }
        } catch (Exception e) {
            // The catch takes JSON syntax errors and any exception thrown by the parser; after
            // logging, control falls into the null-bean branch below.
            LOGGER.e("WubaRN", Log.getStackTraceString(e));
        }
        if (commonPhoneVerifyBean == null) {
            // A null callback is tolerated here: the call just returns with nothing reported.
            if (null != callback) {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("state", 0);
                callback.invoke(writableMap);
            }
            return;
        }
        // Clearing the field means the UI-thread task below builds a new controller with a new
        // listener for this call, rather than reusing one from an earlier call that gave no
        // result.
        if (mController != null) {
            mController = null;
        }
        // The bean is copied to a final local because the anonymous Runnable can only capture
        // effectively final variables, and commonPhoneVerifyBean is assigned twice.
        final CommonPhoneVerifyBean finalCommonPhoneVerifyBean = commonPhoneVerifyBean;
        // The controller is created and shown on the main thread because it puts up UI, and this
        // bridge method is not called on that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**设置一个标记 防止调用两次回调*/
                final boolean[] hasCallBack = {false};
                // hasCallBack is a one-element array because the listener can only capture a final
                // local; the array lets it flip the flag.
                if (mController == null) {
                    mController = new JobVerifyPhoneController(activity);
                    mController.setVerifyStateListener(new JobVerifyPhoneController.VerifyStateListener() {
                        @Override
                        public void onResult(VerifyPhoneState verifyPhoneState) {
                            // The flag lets only the first onResult answer JavaScript, even if the
                            // controller reports more than once.
                            if(null != callback && !hasCallBack[0]){
                                hasCallBack[0] = true;
                                WritableMap writableMap = Arguments.createMap();
                                // The map carries state, phoneNum, verifyCode, captcha_type,
                                // xxzl_cp and captcha_input; verifyCode is sent twice, under
                                // verifyCode and captcha_input.
                                writableMap.putInt("state", verifyPhoneState.getState());
                                writableMap.putString("phoneNum", verifyPhoneState.getPhoneNum());
                                writableMap.putString("verifyCode", verifyPhoneState.getVerifyCode());
                                // captcha_type is the same fixed string for every result and is
                                // not read from the state.
                                writableMap.putString("captcha_type", "420");
                                writableMap.putString("xxzl_cp", verifyPhoneState.getResponseId());
                                //验证码，需要输入的验证码，可以为空
                                writableMap.putString("captcha_input", verifyPhoneState.getVerifyCode());

                                callback.invoke(writableMap);
                            }
                            // Dropping the reference after a result means a later showPhoneVerify
                            // call starts with no controller.
                            if (mController != null) {
                                mController = null;
                            }
                        }
                    });
                }
                // The listener is registered before show, so a result from this dialog always
                // reaches the listener set up above.
                mController.show(finalCommonPhoneVerifyBean);
            }
        });
    }

}
