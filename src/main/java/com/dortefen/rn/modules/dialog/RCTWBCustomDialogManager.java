/*
 * Exposes two React Native methods that show a confirm-style WubaDialog and report the user's
 * button choice through a JavaScript callback. Both store the callback in the shared mCallback
 * field and check that an activity exists and is not finishing. They then build and show the
 * dialog on that activity's UI thread. The positive button passes "1" to the callback and the
 * negative button passes "0". After that the field is cleared, so the callback runs at most once.
 * showWithBackPress differs only in also setting whether the back key may cancel the dialog.
 */
package com.dortefen.rn.modules.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.views.WubaDialog;

public class RCTWBCustomDialogManager extends WubaReactContextBaseJavaModule {
    private static final String TAG = RCTWBCustomDialogManager.class.getSimpleName();
    /**
     * Values sent to the JavaScript callback: "0" for the negative button, "1" for the positive
     * one.
     */
    private static final String CANCEL = "0";
    private static final String CONFIM = "1";
    /**
     * Only one callback is held at a time: each show call replaces it, and the button listeners
     * read this field when clicked, not when they are created.
     */
    private Callback mCallback;

    public RCTWBCustomDialogManager(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show(final String title,
                     final String message,
                     final String negativeButtonText,
                     final String positiveButtonText,
                     final boolean closeOnTouchOutside,
                     Callback callback) {
        Activity activity = getActivity();
        // The callback is stored before the activity check, so on the early return it stays stored
        // without being invoked until a later call replaces it.
        mCallback = callback;
        if (activity == null || activity.isFinishing()) {
            LOGGER.e("WubaRN", "RCTWBCustomDialogManager:show:getCurrentActivity is null");
            return;
        }
        // React Native module methods run off the main thread, so building the dialog is posted to
        // the activity's UI thread, and show returns before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                WubaDialog.Builder mBuilder = new WubaDialog.Builder(activity);
                // An empty or null title, message or button text leaves that part out; if both
                // button texts are empty, no listener is attached and the callback is not invoked
                // by this dialog.
                if (!TextUtils.isEmpty(title)) {
                    mBuilder.setTitle(title);
                }

                if (!TextUtils.isEmpty(message)) {
                    mBuilder.setMessage(message);
                }

                // Closing by an outside touch calls neither button listener, so the callback is
                // not invoked in that case.
                mBuilder.setCloseOnTouchOutside(closeOnTouchOutside);

                if (!TextUtils.isEmpty(positiveButtonText)) {
                    mBuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LOGGER.d(TAG, "positiveButtonText onclick");
                            // The dialog is dismissed before the callback runs, and clearing the
                            // field afterwards keeps to the React Native rule that a callback may
                            // be invoked only once.
                            dialog.dismiss();
                            if (mCallback != null) {
                                LOGGER.d(TAG, "positiveButton is not null");
                                mCallback.invoke(CONFIM);
                                mCallback = null;
                            }
                        }
                    });
                }
                if (!TextUtils.isEmpty(negativeButtonText)) {
                    mBuilder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int button) {
                            dialog.dismiss();
                            if (mCallback != null) {
                                mCallback.invoke(CANCEL);
                                mCallback = null;
                            }
                        }
                    });
                }
                WubaDialog dialog = mBuilder.create();
                dialog.show();
            }
        });


    }

    /**
     * Same flow and callback values as show, with cancelBack applied to the created dialog before
     * it is shown.
     */
    @ReactMethod
    public void showWithBackPress(final String title,
                                  final String message,
                                  final String negativeButtonText,
                                  final String positiveButtonText,
                                  final boolean closeOnTouchOutside,
                                  final boolean cancelBack,
                                  Callback callback) {
        Activity activity = getActivity();
        mCallback = callback;
        if (activity == null || activity.isFinishing()) {
            LOGGER.e("WubaRN", "RCTWBCustomDialogManager:show:getCurrentActivity is null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
        WubaDialog.Builder mBuilder = new WubaDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            mBuilder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            mBuilder.setMessage(message);
        }

        mBuilder.setCloseOnTouchOutside(closeOnTouchOutside);

        if (!TextUtils.isEmpty(positiveButtonText)) {
            mBuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LOGGER.d(TAG, "positiveButtonText onclick");
                    dialog.dismiss();
                    if (mCallback != null) {
                        LOGGER.d(TAG, "positiveButton is not null");
                        mCallback.invoke(CONFIM);
                        mCallback = null;
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeButtonText)) {
            mBuilder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int button) {
                    dialog.dismiss();
                    if (mCallback != null) {
                        mCallback.invoke(CANCEL);
                        mCallback = null;
                    }
                }
            });
        }
        WubaDialog dialog = mBuilder.create();
        // With cancelBack false the dialog ignores the back key; with true, back closes it without
        // calling either listener, leaving the callback uninvoked.
        dialog.setCancelable(cancelBack);
        dialog.show();
            }
        });

    }
}
