package com.dortefen.car.majia;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dortefen.car.R;
import com.dortefen.tradeline.searcher.utils.ScreenUtils;

public class CarMajiaAracyDialog implements View.OnClickListener {
    private final Context mContext;
    private final Dialog dialog;

    public CarMajiaAracyDialog(Context context) {
        mContext = context;

        dialog = new Dialog(context, R.style.CarShareDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = View.inflate(mContext, getLayoutId(), null);
        dialog.setContentView(rootView);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.car_share_animate_dialog);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Width is the screen width minus 300 pixels; for example, a 1080-pixel-wide screen gives
        // a 780-pixel dialog, while the height wraps the content.
        layoutParams.width = ScreenUtils.displayMetrics(mContext).widthPixels - 300;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        initView(rootView);
    }

    private int getLayoutId() {
        return R.layout.car_majia_aracy_dialog;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.copyright_privacy_text).setOnClickListener(this);
        rootView.findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    /**
     * Null until setOnClickListener is called; onClick drops any click that arrives before then.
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

    /**
     * Package-private, so only classes in this package can supply a listener.
     */
    interface OnClickListener {
        void onClick(View v);
    }
}
