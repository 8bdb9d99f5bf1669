package com.dortefen.car.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DCollectContactBarBean;
import com.dortefen.tradeline.model.JumpDetailBean;

/**
 * The bubble over the detail page's phone button telling how many people follow the car; its title
 * when the page sends one, else the count.
 */
public class CarDetailPopView extends CarBasePopView {

    public CarDetailPopView(View anchor, int offsetX, int offsetY, int gravity,
                            DCollectContactBarBean.ConcernInfo concernInfo, JumpDetailBean jumpDetailBean) {
        super(anchor, offsetX, offsetY, gravity, jumpDetailBean);
        TextView text = (TextView) mContentView.findViewById(R.id.car_detail_tips_text);
        if (concernInfo != null) {
            text.setText(!TextUtils.isEmpty(concernInfo.title) ? concernInfo.title
                    : mContext.getString(R.string.car_detail_concern_tips, concernInfo.concerns));
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.car_detail_tips_popview;
    }
}
