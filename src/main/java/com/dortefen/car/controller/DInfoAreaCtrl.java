/*
 * Builds the car info area from the shared text-area layout and DCarTextAreaCtrl's static helpers.
 * The main items are added as rows first, followed by the extended items. The link is filled from
 * infoJumpBean only when that bean exists.
 */
package com.dortefen.car.controller;

import static com.dortefen.car.controller.DCarTextAreaCtrl.addRow;
import static com.dortefen.car.controller.DCarTextAreaCtrl.showAction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import com.dortefen.car.model.DInfoAreaBean;

/**
 * Car info area ("carinfo_area"): its title, the main and extended items as name/value rows, and
 * the link to the full info.
 */
public class DInfoAreaCtrl extends DCtrl {

    private DInfoAreaBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // Stored for onCreateView, which reads mainItems, extendItems and infoJumpBean from it.
        mBean = (DInfoAreaBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        ((TextView) view.findViewById(R.id.car_area_title)).setText(mBean.title);
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.car_area_rows);
        // Main items come first, so they always appear above the extended ones.
        for (DInfoAreaBean.InfoAreaItem item : mBean.mainItems) {
            addRow(rows, item.title, item.content);
        }
        for (DInfoAreaBean.InfoAreaItem item : mBean.extendItems) {
            addRow(rows, item.title, item.content);
        }
        // Without infoJumpBean showAction is not called, so the action view keeps whatever
        // visibility the layout gives it. When the bean exists, showAction still hides the link if
        // its title or target is missing.
        if (mBean.infoJumpBean != null) {
            showAction((TextView) view.findViewById(R.id.car_area_action), mBean.infoJumpBean.title, mBean.infoJumpBean.transferBean);
        }
        return view;
    }

}
