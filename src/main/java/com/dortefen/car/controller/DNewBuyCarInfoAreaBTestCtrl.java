/*
 * Builds a horizontal row with one equal-width cell per entry in the bean's carItems. Each cell
 * shows a top and a bottom text. A show log is written when the cell is built. A tap logs and
 * navigates only when the entry's action has non-empty content. onCreateView loops over the
 * entries and delegates each cell to createItemView, then adds it with weighted layout params.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.model.DNewBuyCarInfoAreaBTestBean;
import com.dortefen.car.model.DNewBuyCarInfoAreaBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

public class DNewBuyCarInfoAreaBTestCtrl extends DCtrl {

    public static String TAG_NAME = "new_buycarinfo_area_btest";

    private DNewBuyCarInfoAreaBTestBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean data) {
        // The cast is unchecked, so a bean of another type throws ClassCastException.
        mBean = (DNewBuyCarInfoAreaBTestBean) data;
    }

    @Override
    public View onCreateView(final Context context, ViewGroup parent, final JumpDetailBean jumpDetailBean, HashMap extraCache) {
        View view = inflate(context, R.layout.car_new_buy_car_info_layout, parent);
        LinearLayout ll_new_buy_car_info = (LinearLayout) view.findViewById(R.id.ll_new_buy_car_info);

        // If the bean or its list is null, the inflated layout is returned without any cells.
        if (mBean != null && mBean.carItems != null) {
            // Any children the inflated layout already holds are removed, so the row contains only
            // the cells built below.
            ll_new_buy_car_info.removeAllViews();

            for (DNewBuyCarInfoAreaBean.DItemBean itemBean : mBean.carItems) {
                View subView = createItemView(context, itemBean, jumpDetailBean);

                // Width 0, height MATCH_PARENT and weight 1. In a horizontal row the cells
                // split the width equally, so three cells get a third each.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
                ll_new_buy_car_info.addView(subView, lp);
            }
        }
        return view;
    }


    private View createItemView(final Context context, final DNewBuyCarInfoAreaBean.DItemBean itemBean,
                                final JumpDetailBean jumpDetailBean) {

        // The view is inflated without a parent, so its own root layout params are dropped. That
        // is why the caller passes params to addView.
        View subView = View.inflate(context, R.layout.car_new_buy_car_info_item_btest_layout, null);

        TextView tv_top_text = (TextView) subView.findViewById(R.id.tv_top_text);
        // An empty top text shows "-" as a placeholder.
        tv_top_text.setText(StringUtils.isEmpty(itemBean.topinfo) ? "-" : itemBean.topinfo);

        final TextView tv_bottom_text = (TextView) subView.findViewById(R.id.tv_bottom_text);
        // An empty bottom text falls back to a fixed default label.
        tv_bottom_text.setText(StringUtils.isEmpty(itemBean.bottominfo) ? "了解详情" : itemBean.bottominfo);

        // Without an action, or with an action whose content is empty, the bottom text loses its
        // compound drawables. This matches the click guard below, which ignores such cells.
        if (itemBean.actionBean == null || TextUtils.isEmpty(itemBean.actionBean.getContent())) {
            tv_bottom_text.setCompoundDrawables(null, null, null, null);
        }

        //log
        ActionLogUtils.writeActionLog(context, "detail", itemBean.showlog, jumpDetailBean.full_path);
        // The show log is written once per cell each time onCreateView runs, not on bind. This
        // happens even for cells that cannot be tapped.
        subView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferBean actionBean = itemBean.actionBean;
                // This repeats the drawable check above, so a tap on a cell without a target
                // neither logs nor jumps.
                if (actionBean == null || TextUtils.isEmpty(itemBean.actionBean.getContent())) {
                    return;
                }
                // The tid here is derived from the jump bean's infoLog.
                CarActionLogUtils.writeActionLogWithTid(context, "detail", itemBean.clicklog, jumpDetailBean.full_path
                    , JumpBeanUtils.getTID(jumpDetailBean.infoLog), "", null);
                PageTransferManager.jump(context, actionBean);
            }
        });
        return subView;
    }
}
