/*
 * Exposes React Native methods to show and dismiss an ImageDialog with a title, content, image URL
 * and two button labels, and reports clicks to JavaScript as device events rather than callbacks.
 * show copies the map into a CustomDialogBean on the calling thread, then posts showDialog to the
 * activity's UI thread. One dialog instance is kept and reused while the activity stays the same;
 * a different activity causes a new dialog to be built. The sure listener emits
 * RCTDidButtonSelectedEvent with "1" and the cancel listener emits it with "0".
 */
package com.dortefen.rn.modules.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.customdialog.ImageDialog;
import com.dortefen.frame.parse.beans.CustomDialogBean;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

public class WBTitleImageDialog extends WubaReactContextBaseJavaModule {
    private ImageDialog mImageDialog;
    /**
     * Records which activity mImageDialog was built for, so showDialog can tell when the dialog
     * must be rebuilt.
     */
    private Activity mDialogActivity;

    public WBTitleImageDialog(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show(ReadableMap data) {
        final Activity activity = getActivity();
        if (activity == null) {
            LOGGER.e("WubaRN", "WBTitleImageDialog:show getCurrentActivity is null");
            return;
        }
        // The bean is filled before posting, so the ReadableMap is read on the calling thread and
        // only the bean crosses to the UI thread.
        final CustomDialogBean customDialogBean = new CustomDialogBean();
        customDialogBean.setTitle(data.getString("title"));
        customDialogBean.setBtnText1(data.getString("positiveButtonTxt"));
        customDialogBean.setBtnText2(data.getString("negativeButtonTxt"));
        customDialogBean.setContent(data.getString("content"));
        customDialogBean.setImageUrl(data.getString("imageUrl"));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(activity, customDialogBean);
            }
        });
    }

    private void showDialog(Activity activity, CustomDialogBean customDialogBean) {
        // The dialog and its listeners are made once per activity and tied to the activity current
        // at that show. Later calls on the same activity reuse it with new content.
        if (mImageDialog == null || mDialogActivity != activity) {
            // The emitter is looked up once and captured by both listeners, so events go through
            // the context that was current when the dialog was built.
            final DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter = getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            DialogInterface.OnClickListener sureClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener emits the event without dismissing the dialog; closing it is
                    // left to dismiss or to ImageDialog itself.
                    mEventEmitter.emit("RCTDidButtonSelectedEvent", "1");

                }
            };

            DialogInterface.OnClickListener cancleClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mEventEmitter.emit("RCTDidButtonSelectedEvent", "0");
                }
            };
            mImageDialog = new ImageDialog(activity, sureClickListener, cancleClickListener);
            mDialogActivity = activity;
            mImageDialog.setAutoDismiss(false);

        }
        mImageDialog.show(customDialogBean, null, null);
    }

    @ReactMethod
    public void dismiss(){
        // Does nothing before the first show; otherwise it dismisses the most recently built
        // dialog, whichever activity that dialog belongs to.
        if (mImageDialog != null) {
            mImageDialog.dismiss();
        }
    }
}
