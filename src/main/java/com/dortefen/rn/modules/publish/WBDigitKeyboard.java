/*
 * Shows a native digit keyboard for React Native and sends the entered value back.
 * showDigitKeyboard keeps the callback in the mCallback field and parses commonq into a
 * DigitkeyboardBean. It creates a new DigitKeyboardInputController on each call, registers a
 * listener, and shows the keyboard. The listener sends the bean's rent money string to the stored
 * callback once and then clears the field.
 */
package com.dortefen.rn.modules.publish;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.commons.wlog.WLog;
import com.dortefen.controller.DigitKeyboardInputController;
import com.dortefen.car.controller.BaseInputController;
import com.dortefen.model.DigitKeyboardResponseBean;
import com.dortefen.model.DigitkeyboardBean;
import com.dortefen.parsers.DigitKeyboardParser;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import org.json.JSONObject;

public class WBDigitKeyboard extends WubaReactContextBaseJavaModule {

    /**
     * Only one callback is held at a time: a second call replaces it, so a result from an earlier
     * keyboard goes to the newest callback.
     */
    private Callback mCallback;

    public WBDigitKeyboard(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    /**
     * 数字键盘接口
     * @param commonq 协议
     * @param mCallback 回调
     */
    @ReactMethod
    public void showDigitKeyboard(String commonq, final Callback mCallback) {
        // The callback is stored before the activity and parse checks, so on an early return it
        // stays held although nothing is shown.
        this.mCallback = mCallback;
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        DigitkeyboardBean digitkeyboardBean = null;
        try {
            if (!TextUtils.isEmpty(commonq)) {
                JSONObject jsonObject = new JSONObject(commonq);
                digitkeyboardBean = new DigitKeyboardParser().parseWebjson(jsonObject);
            }
        } catch (Exception e) {
            WLog.e(e);
        }
        // Empty or unparseable commonq ends the call here without invoking the callback.
        if (digitkeyboardBean == null) {
            return;
        }
        DigitKeyboardInputController digitKeyboardInputController = new DigitKeyboardInputController(activity);
        digitKeyboardInputController.setResponseCallback(new BaseInputController.ActionResponseCallback<DigitKeyboardResponseBean>() {
            @Override
            public void onResult(DigitKeyboardResponseBean bean) {
                // JavaScript gets a bare string, the rent money value, not a map.
                final String data = bean.getRentMoney();
                if (WBDigitKeyboard.this.mCallback != null) {
                    WBDigitKeyboard.this.mCallback.invoke(data);
                    // Nulling the field after invoking makes any later onResult do nothing, so the
                    // same callback is not invoked twice.
                    WBDigitKeyboard.this.mCallback = null;
                }
            }
        });
        digitKeyboardInputController.show(digitkeyboardBean);
    }
}
