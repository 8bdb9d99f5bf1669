package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.mainframe.R;

/**
 * A message dialog with either a left and a right button, or one single button.
 */
public class CustomDialog extends Dialog {

    public interface OnButtonClickListener {
        void onLeftClick();

        void onRightClick();

        void onButtonClick();
    }

    private OnButtonClickListener mListener;

    /**
     * @param leftText   left button text (two-button form)
     * @param rightText  right button text (two-button form)
     * @param singleText the button text of the one-button form
     * @param message    the message
     * @param cancelable whether back and outside taps close it
     * @param single     one button instead of two
     */
    public CustomDialog(Context context, int leftText, int rightText, int singleText, int message,
                        boolean cancelable, boolean single) {
        super(context, R.style.RequestDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.wuba_dialog_layout, null);
        setContentView(layout);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        layout.findViewById(R.id.topPanel).setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.message)).setText(message);

        Button left = (Button) layout.findViewById(R.id.positiveButton);
        Button right = (Button) layout.findViewById(R.id.negativeButton);
        if (single) {
            left.setText(singleText);
            right.setVisibility(View.GONE);
            layout.findViewById(R.id.dialog_btn_divider).setVisibility(View.GONE);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClick();
                    }
                }
            });
        } else {
            left.setText(leftText);
            right.setText(rightText);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onLeftClick();
                    }
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onRightClick();
                    }
                }
            });
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }
}
