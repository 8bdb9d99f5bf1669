/*
 * Shows one car photo in a clickable image sized to the screen. Clicking passes the photo item
 * last given to setData back through VehiclePicOnClickListener.
 */
package com.dortefen.car.youxin.cardetails.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.car.R;
import com.dortefen.car.youxin.base.YxBaseViewHolder;
import com.dortefen.car.youxin.bean.Pic_list;
import com.dortefen.car.youxin.utils.ScreenUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

/**
 * 车辆详情页-图片
 */
public class VehiclePicViewHolder extends YxBaseViewHolder {

    private Pic_list mPic_list;
    private Context context;

    private WubaDraweeView ivChildItem;

    private VehiclePicOnClickListener mVehiclePicOnClick;

    public VehiclePicViewHolder(Context context, View itemView, VehiclePicOnClickListener mVehiclePicOnClick) {
        super(itemView);
        this.mVehiclePicOnClick = mVehiclePicOnClick;
        ivChildItem = (WubaDraweeView) itemView.findViewById(R.id.iv_marketbase_vehiclepicviewholder_item);
        ViewGroup.LayoutParams layoutParams = ivChildItem.getLayoutParams();

        // Width is the screen width minus 40dp, and height is two thirds of that. For example,
        // 1080px at density 3 gives 1080-120=960 wide and 640 high.
        layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 40);
        layoutParams.height = layoutParams.width * 2 / 3;
        ivChildItem.setLayoutParams(layoutParams);

        ivChildItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the item held at click time, which is null if setData has not run yet.
                VehiclePicViewHolder.this.mVehiclePicOnClick.onPicClick(mPic_list);
            }
        });
    }

    public void setData(Pic_list pic_list) {
        this.mPic_list = pic_list;
        // Loads the image from the item's pic_src URI.
        ivChildItem.setResizeOptionsTypeImageURI(UriUtil.parseUri(pic_list.getPic_src()), 2);
    }

    public interface VehiclePicOnClickListener {
        public void onPicClick(Pic_list pic_list);
    }

}
