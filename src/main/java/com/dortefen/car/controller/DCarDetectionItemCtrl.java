/*
 * Builds one row of the inspection area from a single item bean: title, note, an optional divider
 * background and an optional tap action. The area's owner sets the item through attachBean and
 * decides the divider through hideDivider, both before onCreateView.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DCarDetectionAreaBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * One paid inspection entry: its title and note; a tap opens its page. The last entry of the
 * area shows no divider.
 */
public class DCarDetectionItemCtrl extends DCtrl {

    private DCarDetectionAreaBean.Item mItem;
    /**
     * False by default, so a row shows the divider unless hideDivider(true) was called first.
     */
    private boolean mHideDivider;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mItem = (DCarDetectionAreaBean.Item) bean;
    }

    /**
     * Takes effect only for views created after this call.
     */
    public void hideDivider(boolean hide) {
        mHideDivider = hide;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_detail_text_area_row, parent, false);
        ((TextView) view.findViewById(R.id.car_area_row_title)).setText(mItem.title);
        ((TextView) view.findViewById(R.id.car_area_row_content)).setText(mItem.content);
        if (!mHideDivider) {
            // The divider is drawn as the row's background drawable.
            view.setBackgroundResource(R.drawable.car_detail_item_divider_bg);
        }
        // A null action leaves the row without a click listener.
        if (mItem.action != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageTransferManager.jump(v.getContext(), mItem.action);
                }
            });
        }
        return view;
    }
}
