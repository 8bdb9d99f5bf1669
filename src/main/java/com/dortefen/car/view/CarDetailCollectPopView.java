package com.dortefen.car.view;

import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.tradeline.model.JumpDetailBean;

/**
 * The bubble under the detail page's top bar after the car was collected, telling where the
 * collected cars are found.
 */
public class CarDetailCollectPopView extends CarBasePopView {

    public CarDetailCollectPopView(View anchor, int offsetX, int offsetY, int gravity, JumpDetailBean jumpDetailBean) {
        super(anchor, offsetX, offsetY, gravity, jumpDetailBean);
        ((TextView) mContentView.findViewById(R.id.car_detail_tips_text)).setText(R.string.car_detail_collect_tips);
    }

    @Override
    int getLayoutId() {
        return R.layout.car_detail_tips_popview;
    }
}
