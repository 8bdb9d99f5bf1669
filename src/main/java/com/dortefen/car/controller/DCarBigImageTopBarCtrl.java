package com.dortefen.car.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DCarImageAreaBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * Top bar of the car's big picture page: back, the area's title and which picture of how many is
 * shown ("3/12"), moved on by the page as the pictures are swiped.
 */
public class DCarBigImageTopBarCtrl extends DCtrl {

    private DCarImageAreaBean mBean;
    private TextView mIndexText;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DCarImageAreaBean) bean;
    }

    @Override
    public View onCreateView(final Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_big_image_top_bar, parent);
        view.findViewById(R.id.car_big_image_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        mIndexText = (TextView) view.findViewById(R.id.car_big_image_top_index);
        if (mBean != null) {
            ((TextView) view.findViewById(R.id.car_big_image_top_title)).setText(mBean.title);
            updateIndexText(mBean.clickIndex);
        }
        return view;
    }

    /**
     * Shows the picture at position (from 0) as "position + 1 / count".
     */
    public void updateIndexText(int position) {
        if (mIndexText == null || mBean == null || mBean.imageUrls == null) {
            return;
        }
        mIndexText.setText((position + 1) + "/" + mBean.imageUrls.size());
    }
}
