/*
 * The constructor fills the menu's container once, with one inflated row per titled entry of the
 * bean. A click on a row writes an action log when the entry names a log page type. It then jumps
 * to the entry's action when it has one, and finally calls onStop.
 */
package com.dortefen.car.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.model.CarRightMenuBean;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.List;

/**
 * The drop-down menu under the car list title bar's right button: one row per menu entry of
 * {@link CarRightMenuBean}; a tap logs the entry, opens its action and closes the menu.
 */
public class CarListRightPopView extends CarBasePopView {

    private final String mFullPath;

    public CarListRightPopView(View anchor, int offsetX, int offsetY, int gravity, CarRightMenuBean menuBean, String fullPath) {
        super(anchor, offsetX, offsetY, gravity, null, true);
        mFullPath = fullPath;
        // bindMenu uses the base class's mContentView and mContext, so it comes after the super
        // call. mFullPath is assigned first because the row clicks log it.
        bindMenu(menuBean);
    }

    @Override
    int getLayoutId() {
        return R.layout.car_list_right_pop_layout;
    }

    private void bindMenu(CarRightMenuBean menuBean) {
        LinearLayout container = (LinearLayout) mContentView.findViewById(R.id.car_list_right_menu_container);
        // Clearing first leaves the container holding only the rows built here.
        container.removeAllViews();
        List<CarRightMenuBean.CarRightMenuResultBean> items = menuBean == null ? null : menuBean.getResult();
        // A null bean or a null result list leaves the menu empty.
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (final CarRightMenuBean.CarRightMenuResultBean item : items) {
            // Null entries and untitled entries get no row, so a list with no titles also shows an
            // empty menu.
            if (item == null || TextUtils.isEmpty(item.getTitle())) {
                continue;
            }
            View row = inflater.inflate(R.layout.car_list_right_pop_item, container, false);
            ((TextView) row.findViewById(R.id.car_list_right_menu_title)).setText(item.getTitle());
            row.findViewById(R.id.car_list_right_menu_red).setVisibility(item.isRed_icon() ? View.VISIBLE : View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.getLogPageType())) {
                        ActionLogUtils.writeActionLog(mContext, item.getLogPageType(), item.getLogClickType(), mFullPath, item.getType());
                    }
                    if (!TextUtils.isEmpty(item.getAction())) {
                        PageTransferManager.jump(mContext, item.getAction());
                    }
                    // Runs whether or not anything was logged or opened, so every tap on a row
                    // ends the menu.
                    onStop();
                }
            });
            container.addView(row);
        }
    }
}
