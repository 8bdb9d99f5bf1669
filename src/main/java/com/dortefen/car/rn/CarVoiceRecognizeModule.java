/*
 * Shows a voice input dialog from React Native, but only after checking for a connection and
 * getting the record-audio permission. The result goes back to a JavaScript callback as a JSON
 * string with "status" and "content". show checks for a current activity and for connectivity,
 * then requests the permission. On grant it fills the shared dialog from the JSON options and
 * attaches a listener. On denial it shows a permission dialog and reports status 0. dismiss closes
 * whichever dialog show last built, so both methods share the dialog fields.
 */
package com.dortefen.car.rn;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.car.view.dialog.CarVoiceDialog;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.network.NetworkProxy;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * React Native module that shows a voice input dialog. A single dialog instance is kept per activity
 * and reused across show calls.
 */
public class CarVoiceRecognizeModule extends WubaReactContextBaseJavaModule{
    /**
     * The last dialog built, which is also the one dismiss closes; it stays null until permission
     * is first granted with non-empty json.
     */
    private CarVoiceDialog dialog;
    /**
     * The activity the dialog was built with; it is compared by identity with getActivity(), so a
     * new activity gets a new dialog.
     */
    private Activity dialogActivity;

    public CarVoiceRecognizeModule(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    /**
     * Does nothing when there is no current activity. When offline it only shows a short toast,
     * and callBack is not invoked on that path.
     */
    @ReactMethod
    public void show(final String json, final Callback callBack) {
        if (getActivity() != null) {
            if (NetworkProxy.isConnected()) {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), new String[]{"android.permission.RECORD_AUDIO"}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // Empty or null json skips all work, so even with permission granted, no
                        // dialog appears and callBack is not invoked.
                        if (!TextUtils.isEmpty(json)) {
                            // The dialog is created once per activity and reused. Each show call overwrites max
                            // row, hint and listener, so only the latest callback receives
                            // results.
                            if (dialog == null || dialogActivity != getActivity()) {
                                dialogActivity = getActivity();
                                dialog = new CarVoiceDialog(dialogActivity);
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // optString yields an empty string for a missing key, so absent
                                // options reach the dialog as empty strings rather than null.
                                String maxRow = jsonObject.optString("max_row");
                                String placeholder = jsonObject.optString("placeholder");
                                dialog.setMaxRow(maxRow);
                                dialog.setHint(placeholder);
                                dialog.setOnBtnClickListener(new CarVoiceDialog.OnBtnClickListener() {
                                    @Override
                                    public void onPostiveClick(String content) {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("status", "1");
                                            object.put("content", content);
                                            if (callBack != null) {
                                                callBack.invoke(object.toString());
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onNativeClick() {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("status", "0");
                                            object.put("content", "");
                                            if (callBack != null) {
                                                callBack.invoke(object.toString());
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                dialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        // The microphone permission dialog is shown first, then the same status
                        // "0" payload as a cancel is sent.
                        new PermissionsDialog(getActivity(), PermissionsDialog.PermissionsStyle.MICAROPHONE).show();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("status", "0");
                            object.put("content", "");
                            if (callBack != null) {
                                callBack.invoke(object.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ToastUtil.toastShort(getActivity(), "网络不给力，请稍候再试");
            }
        }
    }


    /**
     * Does nothing before a dialog has been built; otherwise it closes the most recent one, even
     * if it belongs to an earlier activity.
     */
    @ReactMethod
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
