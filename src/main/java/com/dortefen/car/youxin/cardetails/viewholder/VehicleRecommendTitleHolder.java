/*
 * Shows the same-model recommendation title and removes its top margin when the car's status is
 * "-1".
 */
package com.dortefen.car.youxin.cardetails.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.car.R;
import com.dortefen.car.youxin.base.YxBaseViewHolder;
import com.dortefen.car.youxin.bean.DetailCarViewBean;

/**
 * 詳情页同款推荐标题
 */

public class VehicleRecommendTitleHolder extends YxBaseViewHolder {

    LinearLayout ll_detail_vrth_root;

    public VehicleRecommendTitleHolder(View itemView) {
        super(itemView);
        ll_detail_vrth_root = (LinearLayout) itemView.findViewById(R.id.ll_detail_vrth_root);
    }

    public void setData(DetailCarViewBean carViewBean) {
        // Only status "-1" changes the margin, by editing the root's existing layout params in
        // place. A null bean or any other status leaves the margin as it is.
        if (carViewBean != null && "-1".equals(carViewBean.getStatus())) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ll_detail_vrth_root
                    .getLayoutParams();
            marginLayoutParams.topMargin = 0;
        }
    }
}
