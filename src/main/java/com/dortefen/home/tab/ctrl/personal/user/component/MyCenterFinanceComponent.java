/*
 * Gives the adapter the finance row: its layout, and a MyCenterFinanceViewHolder built over the
 * inflated view. Each bean bound here is cast to MyCenterFinanceData, so the adapter must pair
 * this view type with that class.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterFinanceData;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterFinanceViewHolder;
import com.dortefen.mainframe.R;

/**
 * Finance entries in one row.
 */
public class MyCenterFinanceComponent extends AbsMyCenterComponent<MyCenterFinanceData, MyCenterFinanceViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_finance;
    }

    /**
     * Only the context and the view reach the holder; the page's mvpView is dropped.
     */
    @Override
    protected MyCenterFinanceViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterFinanceViewHolder(context, view);
    }
}
