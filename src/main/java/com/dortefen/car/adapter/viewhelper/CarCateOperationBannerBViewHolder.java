/*
 * Binds one operation banner entry. The title and subtitle take their text, size and color from
 * the bean. The background image is loaded from a URL, with a bundled default chosen by position:
 * positions 0 to 2 each have their own image.
 */
package com.dortefen.car.adapter.viewhelper;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortefen.car.R;
import com.dortefen.car.adapter.CarBaseRecyclerViewHolder;
import com.dortefen.car.model.CarCateOperateInfoBean;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

public class CarCateOperationBannerBViewHolder extends CarBaseRecyclerViewHolder<CarCateOperateInfoBean.SereveData> {

    private WubaDraweeView bg_iv;
    TextView title_tv;
    TextView sub_title_tv;

    public CarCateOperationBannerBViewHolder(@NonNull View itemView) {
        super(itemView);
        this.bg_iv = itemView.findViewById(R.id.background_iv);
        this.title_tv = itemView.findViewById(R.id.title_tv);
        this.sub_title_tv = itemView.findViewById(R.id.sub_title_tv);
    }

    @Override
    public void bindData(CarCateOperateInfoBean.SereveData info, int pos) {
        // Tags the row with the bean it now shows.
        this.itemView.setTag(info);
        int img_id = -1;
        title_tv.setText(info.title);
        // The sizes must be numeric strings, such as "14" giving 14.0 in setTextSize's default sp
        // unit. The colors must be accepted by Color.parseColor, such as "#333333". Otherwise an
        // exception leaves bindData part way through.
        title_tv.setTextSize(Float.valueOf(info.titleSize));
        title_tv.setTextColor(Color.parseColor(info.titleColor));
        sub_title_tv.setText(info.subTitle);
        sub_title_tv.setTextSize(Float.valueOf(info.subTitleSize));
        sub_title_tv.setTextColor(Color.parseColor(info.subTitleColor));
        // Any position past 2 leaves img_id at -1, which is then passed to setImageWithDefaultId.
        switch (pos){
            case 0:
                img_id = R.drawable.car_dalei_operate_banner_1;
                break;
            case 1:
                img_id = R.drawable.car_dalei_operate_banner_2;
                break;
            case 2:
                img_id = R.drawable.car_dalei_operate_banner_3;
                break;
            default:
        }
        bg_iv.setImageWithDefaultId(Uri.parse(info.backgroundImage),img_id);
    }
}
