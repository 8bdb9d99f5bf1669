/*
 * Shows the guarantee tag section. attachBean stores the DGuaranteeTagBean. onCreateView returns
 * null when no bean was attached; otherwise it inflates the layout, sets the title and fills a
 * LineFlowLayout through a LineFlowAdapter built over the tag list.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.LineFlowAdapter;
import com.dortefen.car.model.DGuaranteeTagBean;
import com.dortefen.car.view.lineflow.LineFlowLayout;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

public class DGuaranteeTagCtrl extends DCtrl<DGuaranteeTagBean> {

    private static final String TAG = "DGuaranteeTagCtrl";
    public static final String TAG_NAME_GUARANTEE_TAG = "car_guarantee_tags";

    private DGuaranteeTagBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DGuaranteeTagBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        if (mBean == null) {
            return null;
        }

        View view = inflate(context, R.layout.car_detail_guarantee_tags_layout, parent);
        TextView title = view.findViewById(R.id.title);
        LineFlowLayout tags = view.findViewById(R.id.tags);

        // An empty or null title leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mBean.title)) {
            title.setText(mBean.title);
        }

        // A null or empty tag list hides the flow layout, so no empty row takes up space.
        if (mBean.tags != null && mBean.tags.size() > 0) {
            tags.setVisibility(View.VISIBLE);
            tags.setAdapter(new LineFlowAdapter(view.getContext(), mBean.tags));
        } else {
            tags.setVisibility(View.GONE);
        }

        return view;
    }
}
