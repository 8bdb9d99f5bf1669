/*
 * Shows a non-cancelable notice dialog whose content panel is sized to two thirds of the screen
 * width. Its single OK button dismisses the dialog and then notifies an optional
 * OnBtnClickListener.
 */
package com.dortefen.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortefen.car.R;
import com.dortefen.car.youxin.utils.ScreenUtils;

public class CarYxOffLineDialog extends Dialog {


    public CarYxOffLineDialog(@NonNull Context context) {
        super(context,R.style.guide_dialog_fullscreen);
        init();
    }

    public CarYxOffLineDialog(@NonNull Context context,  int themeResId) {
        super(context, themeResId);
        init();
    }

    private LinearLayout ll;
    private TextView tvOk;
    private OnBtnClickListener onBtnClickListener;

    private void init(){
        setContentView(R.layout.car_dialog_yx_offline);
        // Dark gray window background; the back key and outside touches cannot close the dialog.
        getWindow().setBackgroundDrawableResource(R.color.car_detail_dialog_dark_gray);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvOk = (TextView) findViewById(R.id.tv_car_dialog_yx_ok);
        ll = (LinearLayout)findViewById(R.id.ll_car_dialog_yx);
        LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams) ll.getLayoutParams();
        // Integer arithmetic multiplies before dividing: a 1080 px wide screen gives 2160 / 3 =
        // 720 px.
        layoutParams.width = ScreenUtils.getScreenWidth(ll.getContext())*2/3;
        ll.setLayoutParams(layoutParams);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the callback, so the listener sees the dialog already
                // closing.
                dismiss();
                if(onBtnClickListener != null){
                    onBtnClickListener.onClick();
                }

            }
        });
    }

    /**
     * Returns this, so the setter can be chained with construction and show().
     */
    public CarYxOffLineDialog setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
        return this;
    }

    public interface OnBtnClickListener {
        void onClick();
    }



}
