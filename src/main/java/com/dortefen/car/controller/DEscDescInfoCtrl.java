/*
 * Shows the seller's description as the title plus a content line in the shared text-area layout.
 * getBean lets other code read the same bean attachBean stored.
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
import com.dortefen.tradeline.detail.bean.DDescInfoBean;

/**
 * Seller's description of the used car ("esc_desc_area"): title and text. The share poster reads
 * its bean.
 */
public class DEscDescInfoCtrl extends DCtrl {

    private DDescInfoBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // Must run before onCreateView, which dereferences mBean.
        mBean = (DDescInfoBean) bean;
    }

    public DDescInfoBean getBean() {
        return mBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        ((TextView) view.findViewById(R.id.car_area_title)).setText(mBean.title);
        TextView content = (TextView) view.findViewById(R.id.car_area_content);
        // Unlike the other text areas, the content is made visible with no emptiness check, so an
        // empty description still shows an empty line.
        content.setVisibility(View.VISIBLE);
        content.setText(mBean.content);
        return view;
    }
}
