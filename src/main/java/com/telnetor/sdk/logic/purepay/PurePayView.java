/*
 * Screen-side helper for the payment flow. It shows loading, toasts and a confirm dialog, builds
 * WeChatPay objects on the activity, and relays resume and destroy to a listener that the
 * presenter sets. The dialog's button reports back through that same listener, first marking the
 * payment failed and then finishing.
 */
package com.telnetor.sdk.logic.purepay;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.sdk.logic.base.PayBaseView;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;
import com.telnetor.sdk.utils.DisplayUtils;
import com.telnetor.sdk.widget.dialog.CommonDialog;
import com.dortefen.commons.toast.ShadowToast;

public class PurePayView extends PayBaseView {
    private PurePayContract.Listener listener;

    private FragmentActivity activity;

    private CommonDialog dialog;

    public PurePayView(Activity activity) {
        // The cast requires a FragmentActivity; any other Activity throws here.
        this.activity = (FragmentActivity) activity;
    }

    public WeChatPay createWeChatPay(WeChatSignModel weChatSignModel) {
        return new WeChatPay(activity, weChatSignModel);
    }

    public String getString(int resId) {
        return activity.getString(resId);
    }

    public void setListener(PurePayContract.Listener listener) {
        this.listener = listener;
    }


    public void showLoading(String prompt) {
        if (activity != null)
            showLoadingDialog(activity, prompt);
    }

    public void showConfirmDialog(String msg, String btTxt) {
        // Only one dialog is shown at a time: while one is showing, a new request is dropped; a
        // dialog that is no longer showing is discarded and rebuilt.
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            } else {
                dialog.dismiss();
                dialog = null;
            }
        }
        dialog = new CommonDialog.Builder(activity).setMessage(msg).setEnterButton(btTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check makes any tap after dismissal do nothing.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                    // Failure is recorded before finish so that finish reports it.
                    listener.markPayFailed();
                    listener.finish();
                }
            }
        }).create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog takes 70% of the screen width, for example 756 px on a 1080 px screen.
        params.width = (int) (DisplayUtils.getScreenWidth(activity) * 0.7);
        dialog.getWindow().setAttributes(params);
    }

    public void finishActivity() {
        activity.finish();
    }

    public void showToast(String msg) {
        ShadowToast.show(Toast.makeText(activity, msg, Toast.LENGTH_SHORT));
    }

    public void onResume() {
        // The listener may be unset if the activity resumes before the presenter has been wired.
        if (listener != null)
            listener.onResume();
    }

    public void onDestroy() {
        if (listener != null)
            listener.onDestroy();
    }

}
