/*
 * Wraps a Dialog as a full-width sheet with no title bar, anchored to the bottom of the screen and
 * inflated from car_majia_dialog. It has a settable message and negative and positive buttons, and
 * clicks on both buttons go to one listener set by the caller. Touching outside the sheet cancels
 * it. The buttons never dismiss it themselves, so the caller decides when to close it.
 */
package com.dortefen.car.majia;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.tradeline.searcher.utils.ScreenUtils;

public class CarMajiaDialog implements View.OnClickListener {
    private final Context mContext;
    private final Dialog dialog;

    private TextView mMsgTv;

    public CarMajiaDialog(Context context) {
        mContext = context;

        dialog = new Dialog(context, R.style.CarShareDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = View.inflate(mContext, getLayoutId(), null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.car_share_animate_dialog);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // Width is the full screen width in pixels, and the height wraps the content.
        layoutParams.width = ScreenUtils.displayMetrics(mContext).widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        initView(rootView);
    }

    private int getLayoutId() {
        return R.layout.car_majia_dialog;
    }

    private void initView(View rootView) {
        // mMsgTv is bound here during construction, so setMsg can be called at any time after the
        // constructor returns.
        mMsgTv = rootView.findViewById(R.id.message);

        rootView.findViewById(R.id.negativeButton).setOnClickListener(this);
        rootView.findViewById(R.id.positiveButton).setOnClickListener(this);
    }

    public void setMsg(String msg) {
        mMsgTv.setText(msg);
    }

    /**
     * Null until set; onClick ignores clicks while it is null.
     */
    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void show() {
        dialog.show();
    }

    public void cancel() {
        dialog.cancel();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    interface OnClickListener {
        void onClick(View v);
    }
}
