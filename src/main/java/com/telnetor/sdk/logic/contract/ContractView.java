/*
 * Wraps the host activity for the presenter: string lookup, toasts, the loading indicator from
 * PayBaseView, one confirmation dialog, WeChatPay creation and finishing. The activity forwards
 * resume and destroy to the listener through notifyResume and notifyDestroy. The dialog's button
 * reports cancel and then finish to the listener.
 */
package com.telnetor.sdk.logic.contract;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.sdk.logic.base.PayBaseView;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;
import com.telnetor.sdk.utils.ScreenUtils;
import com.telnetor.sdk.widget.dialog.CommonDialog;
import com.dortefen.commons.toast.ShadowToast;

public class ContractView extends PayBaseView {

    private ContractCallbacks.ContractListener listener;
    private FragmentActivity activity;
    private CommonDialog dialog;

    public ContractView(Activity context, View rootView) {
        // The context must be a FragmentActivity, or this cast throws.
        this.activity = (FragmentActivity) context;
    }


    public WeChatPay createWeChatPay(WeChatSignModel weChatModel) {
        return new WeChatPay(activity, weChatModel);
    }

    public String getString(int resid) {
        return activity.getString(resid);
    }

    public void setListener(ContractCallbacks.ContractListener listener) {
        this.listener = listener;
    }


    public void showToast(String message) {
        ShadowToast.show(Toast.makeText(activity, message, Toast.LENGTH_SHORT));
    }


    public void showDialog(String message, String enterMessage) {
        // Only one dialog exists at a time: a call while one is showing is ignored, and a hidden
        // earlier one is replaced.
        if (this.dialog != null) {
            if (this.dialog.isShowing()) {
                return;
            }
            this.dialog.dismiss();
            this.dialog = null;
        }
        dialog = new CommonDialog.Builder(activity)
                .setMessage(message)
                .setEnterButton(enterMessage)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing dialog before calling the listener makes a repeated click do
                        // nothing; onCancel runs first, so onFinish reports the failure it sets.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                            listener.onCancel();
                            listener.onFinish();
                        }
                    }
                }).create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        double screenWidth = ScreenUtils.getScreenWidth(activity);
        // The width is 70% of the screen, truncated; for example, 1080 px gives 756.
        params.width = (int) (screenWidth * 0.7);
        dialog.getWindow().setAttributes(params);
    }

    public void dismissDialog() {
        // Hides the loading indicator, not the CommonDialog.
        dismissLoading();
    }

    public void showMessage(String message) {
        if (null != activity) {
            showLoading(activity, message);
        }
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Does nothing until the presenter has registered itself through setListener.
     */
    public void notifyResume() {
        if (null != listener) {
            listener.onResume();
        }
    }


    public void notifyDestroy() {
        if (null != listener) {
            listener.onDestroy();
        }
    }

    public void finish() {
        activity.finish();
    }
}
