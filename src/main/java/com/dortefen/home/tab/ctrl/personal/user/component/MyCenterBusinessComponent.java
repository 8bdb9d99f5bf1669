/*
 * Gives the adapter the business row: its layout, and a MyCenterBusinessViewHolder over the
 * inflated view. The base class casts each bean bound to this row to MyCenterBusinessData, so the
 * row's view type must be paired with that class.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterBusinessData;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterBusinessViewHolder;
import com.dortefen.mainframe.R;

/**
 * Four business entries.
 */
public class MyCenterBusinessComponent extends AbsMyCenterComponent<MyCenterBusinessData, MyCenterBusinessViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_business;
    }

    /**
     * The page's mvpView is not handed on to this holder.
     */
    @Override
    protected MyCenterBusinessViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterBusinessViewHolder(context, view);
    }
}
