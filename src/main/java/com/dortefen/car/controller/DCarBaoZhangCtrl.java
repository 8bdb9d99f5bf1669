/*
 * Builds a list of guarantee rows in the shared text area layout with its title hidden, one row
 * per item of the bean's list. Rows with an action open it on tap. When the item has a clicklog, a
 * detail/baozhangclick action log is written first.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.model.DCarBaoZhangBean;

/**
 * Guarantee items of the detail ("baoZhangItems"): each row shows its title and text; a tap logs
 * the row's click and opens its page.
 */
public class DCarBaoZhangCtrl extends DCtrl {

    private DCarBaoZhangBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DCarBaoZhangBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, final JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        // This area has no heading, so the shared title view is hidden.
        view.findViewById(R.id.car_area_title).setVisibility(View.GONE);
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.car_area_rows);
        // A null list leaves the area empty but still returns the view.
        if (mBean.list != null) {
            for (final DCarBaoZhangBean.BaoZhangItem item : mBean.list) {
                // Inflated against rows for its layout params, then added at the end of the loop
                // body.
                View row = LayoutInflater.from(context).inflate(R.layout.car_detail_text_area_row, rows, false);
                ((TextView) row.findViewById(R.id.car_area_row_title)).setText(item.title);
                ((TextView) row.findViewById(R.id.car_area_row_content)).setText(item.content);
                // Only a null action skips the listener; an empty action still gets a tap handler.
                if (item.action != null) {
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A missing detail bean logs an empty path rather than failing.
                            if (!TextUtils.isEmpty(item.clicklog)) {
                                ActionLogUtils.writeActionLog(v.getContext(), "detail", "baozhangclick",
                                        jumpDetailBean == null ? "" : jumpDetailBean.full_path, item.clicklog);
                            }
                            // The jump runs whether or not a log was written.
                            PageTransferManager.jump(v.getContext(), item.action);
                        }
                    });
                }
                rows.addView(row);
            }
        }
        return view;
    }
}
