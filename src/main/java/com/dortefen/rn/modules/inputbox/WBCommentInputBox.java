/*
 * Shows a native comment input dialog for JavaScript and reports what the user sent or cancelled.
 * invoke parses the JSON text into an RNInputBoxBean, stores the callback and shows the dialog on
 * the UI thread. The dialog reports back through the InputBoxListener methods, which pass the text
 * and a state code to the stored callback. Pausing the host dismisses the dialog.
 */
package com.dortefen.rn.modules.inputbox;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.view.inputbox.RNInputBoxBean;
import com.dortefen.rn.view.inputbox.RNInputBoxDialog;
import com.dortefen.rn.view.inputbox.RNInputBoxParser;

import android.app.Activity;

import org.json.JSONObject;

public class WBCommentInputBox extends WubaReactContextBaseJavaModule implements RNInputBoxDialog.InputBoxListener {
    private RNInputBoxDialog mInputBoxDialog;
    private Activity mDialogActivity;
    /**
     * Replaced on every invoke, so results always go to the callback of the latest call.
     */
    private Callback mCallback;

    public WBCommentInputBox(ReactApplicationContextWrapper reactApplicationContextWrapper) {
        super(reactApplicationContextWrapper);
    }

    @ReactMethod
    public void invoke(String text, Callback callback) {
        if (getActivity() == null) {
            LOGGER.e("WubaRN", "WBCommentInputBox:show getCurrentActivity is null");
            return;
        }

        mCallback = callback;

        // Starts from a fresh bean, so malformed or non-JSON text still shows the dialog, set up
        // from that empty bean.
        RNInputBoxBean inputBoxBean = new RNInputBoxBean();
        try {
            inputBoxBean = new RNInputBoxParser().parseJsonToBean(new JSONObject(text));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copied to a final local because the anonymous Runnable can only capture effectively
        // final variables.
        final RNInputBoxBean finalBean = inputBoxBean;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the UI thread for the current activity and reused while
                // that activity hosts the module. Each later call only reconfigures and shows it.
                if (mInputBoxDialog == null || mDialogActivity != getActivity()) {
                    mDialogActivity = getActivity();
                    mInputBoxDialog = new RNInputBoxDialog(mDialogActivity);
                    mInputBoxDialog.setInputBoxListener(WBCommentInputBox.this);
                }
                mInputBoxDialog.setup(finalBean);
                mInputBoxDialog.show();
            }
        });
    }

    @Override
    public void onHostPause() {
        // Dismisses the dialog but keeps it, so the next invoke on the same activity reuses it.
        if (mInputBoxDialog != null) {
            mInputBoxDialog.dismiss();
        }
    }

    @Override
    public void onSendText(String data) {
        invokeRNCallback(data, true);
    }

    @Override
    public void onSendCancel(String data) {
        invokeRNCallback(data, false);
    }

    @Override
    public void onDismissInputBoxView() {
        mInputBoxDialog.dismiss();
    }

    private void invokeRNCallback(String data, boolean isSuccess) {
        if (mCallback == null) return;

        WritableMap writableMap = new WritableNativeMap();
        // State "0" marks sent text and "2" a cancel; in both cases data carries the text.
        writableMap.putString("state", isSuccess? "0":"2");
        writableMap.putString("data",data);
        mCallback.invoke(writableMap);
    }
}
