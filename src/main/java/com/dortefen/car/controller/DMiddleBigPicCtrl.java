/*
 * Shows the middle picture area as a title with a picture-count line in the shared text-area
 * layout. It reuses the head area's bean type. A subclass reuses it unchanged for another area
 * tag. getBean exposes the stored bean.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

import com.dortefen.car.model.DCarImageAreaBean;

/**
 * Middle picture area of the detail: its title and number of
 * pictures. The share poster reads its bean.
 */
public class DMiddleBigPicCtrl extends DCtrl {

    private DCarImageAreaBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // Must precede onCreateView, which reads title and imageUrls from it.
        mBean = (DCarImageAreaBean) bean;
    }

    public DCarImageAreaBean getBean() {
        return mBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        ((TextView) view.findViewById(R.id.car_area_title)).setText(mBean.title);
        TextView content = (TextView) view.findViewById(R.id.car_area_content);
        content.setVisibility(View.VISIBLE);
        // The count is the size of imageUrls, inserted into the string resource's format. For
        // example, 12 URLs fill the format argument with 12. The content line is always shown,
        // even for zero pictures.
        content.setText(context.getString(R.string.car_detail_picture_count, mBean.imageUrls.size()));
        return view;
    }
}
