/*
 * Keeps at most one non-cancelable progress dialog per view object. The show methods create it on
 * first use or when the activity changes, and otherwise only update its message. The hide methods
 * dismiss it only while it is showing.
 */
package com.telnetor.sdk.logic.base;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

/**
 * 支付SDK页面View层的基类：加载框
 */
public class PayBaseView {
    private ProgressDialog loadingDialog;

    public void showLoadingDialog(FragmentActivity activity, String prompt) {
        // A null or finishing activity gets no dialog, and the call does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog is bound to the activity it was built with, so one owned by another activity is
        // dismissed and replaced.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != activity) {
            hideLoading();
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setOwnerActivity(activity);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(prompt);
        // Repeated calls while the dialog is visible only change its text.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showLoading(FragmentActivity activity, String prompt) {
        showLoadingDialog(activity, prompt);
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
