package com.dortefen.tribe.utils.toast;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dortefen.tribe.R;

/**
 * A toast that can be tapped: either the whole toast does one thing, or it offers three choices
 * (learn about the ore, earn ore by sharing today, cancel). It goes away by itself after a few
 * seconds, or on a tap.
 */
public class TribeClickToast {

    private static final long DURATION = 3500;

    /**
     * The choices of a toast about too little ore.
     */
    public interface ClickCallback {
        void onAboutClick();

        void onTodayShareClick();

        void onAdmireCancelClick();
    }

    private final Dialog mDialog;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismiss;

    private TribeClickToast(Context context, CharSequence text) {
        mDialog = new Dialog(context, R.style.Toast_Dialog);
        mDialog.setContentView(R.layout.tribe_click_toast);
        mDialog.setCanceledOnTouchOutside(true);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.CENTER);
        }
        ((TextView) mDialog.findViewById(R.id.tribe_click_toast_text)).setText(text);
        mDismiss = this::dismiss;
    }

    public static TribeClickToast makeText(Context context, CharSequence text) {
        return new TribeClickToast(context, text);
    }

    /**
     * A tap anywhere on the toast runs the listener and closes the toast.
     */
    public TribeClickToast setClickCallback(final View.OnClickListener listener) {
        mDialog.findViewById(R.id.tribe_click_toast_root).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * Shows the three choices; a tap on one closes the toast and tells the callback.
     */
    public TribeClickToast setClickCallback(final ClickCallback callback) {
        mDialog.findViewById(R.id.tribe_click_toast_choices).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.tribe_click_toast_about).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onAboutClick();
            }
        });
        mDialog.findViewById(R.id.tribe_click_toast_share).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onTodayShareClick();
            }
        });
        mDialog.findViewById(R.id.tribe_click_toast_cancel).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onAdmireCancelClick();
            }
        });
        return this;
    }

    public void show() {
        mDialog.show();
        mHandler.removeCallbacks(mDismiss);
        mHandler.postDelayed(mDismiss, DURATION);
    }

    public void dismiss() {
        mHandler.removeCallbacks(mDismiss);
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
