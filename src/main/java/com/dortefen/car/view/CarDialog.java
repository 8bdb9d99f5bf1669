/*
 * Builds a two-button confirm dialog from the constructor's texts and sends both button clicks
 * through one onClick. That method closes the dialog first and then reports which button was
 * pressed. The callback is optional: with none, either button only closes the dialog.
 */
package com.dortefen.car.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;

/**
 * The car pages' two-button confirm dialog: a title, a message, and a positive and a negative
 * button; either button closes the dialog and then tells the callback which was pressed.
 */
public class CarDialog extends Dialog implements View.OnClickListener {

    public interface OnclickCallBack {
        void onPositive();

        void onNegative();
    }

    private final OnclickCallBack mCallBack;

    public CarDialog(Context context, String title, String content, String positiveText, String negativeText, OnclickCallBack callBack) {
        super(context, R.style.car_confirm_dialog);
        mCallBack = callBack;
        setContentView(R.layout.car_dialog_layout);
        TextView titleView = (TextView) findViewById(R.id.car_dialog_title);
        titleView.setText(title);
        // A null or empty title hides the title row with GONE, so the message sits at the top
        // instead of under a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.car_dialog_content)).setText(content);
        TextView positive = (TextView) findViewById(R.id.car_dialog_positive);
        positive.setText(positiveText);
        positive.setOnClickListener(this);
        TextView negative = (TextView) findViewById(R.id.car_dialog_negative);
        negative.setText(negativeText);
        negative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the dialog is already closed when onPositive or
        // onNegative starts, even if that callback opens another dialog.
        dismiss();
        if (mCallBack == null) {
            return;
        }
        if (v.getId() == R.id.car_dialog_positive) {
            mCallBack.onPositive();
        } else if (v.getId() == R.id.car_dialog_negative) {
            mCallBack.onNegative();
        }
    }
}
