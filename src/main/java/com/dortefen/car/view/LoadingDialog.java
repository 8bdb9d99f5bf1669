package com.dortefen.car.view;

import android.app.Dialog;
import android.content.Context;

import com.dortefen.car.R;

/**
 * A small spinner dialog over the car pages while something runs (video composing, coupon
 * request). A tap outside does not close it; the caller dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.car_loading_dialog);
        setContentView(R.layout.car_loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}
