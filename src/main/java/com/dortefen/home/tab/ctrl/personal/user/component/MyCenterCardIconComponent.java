/*
 * Gives the adapter the icon card row: its layout, and a MyCenterCardIconViewHolder built over the
 * inflated view. Binding casts each bean to MyCenterCardIconBean, so any other bean class under
 * this view type fails with a ClassCastException.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterCardIconBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterCardIconViewHolder;
import com.dortefen.mainframe.R;

/**
 * Card of icon entries.
 */
public class MyCenterCardIconComponent extends AbsMyCenterComponent<MyCenterCardIconBean, MyCenterCardIconViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_card_icon;
    }

    /**
     * Only the context and the view reach the holder; mvpView is dropped.
     */
    @Override
    protected MyCenterCardIconViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterCardIconViewHolder(context, view);
    }
}
