package com.dortefen.car.view;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.tradeline.model.JumpDetailBean;

/**
 * The one-time bubble over the detail page's call button with the page's tip text.
 */
public class CarDetailCallPhoneTipsPopView extends CarBasePopView {

    public CarDetailCallPhoneTipsPopView(View anchor, JumpDetailBean jumpDetailBean) {
        super(anchor, 0, 0, Gravity.TOP, jumpDetailBean);
    }

    @Override
    int getLayoutId() {
        return R.layout.car_detail_tips_popview;
    }

    public void setTipsText(String text) {
        ((TextView) mContentView.findViewById(R.id.car_detail_tips_text)).setText(text);
    }
}
