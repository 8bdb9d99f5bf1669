/*
 * Gives the adapter the activity icon card row: its layout, and a
 * MyCenterCardIconActivityViewHolder over the inflated view. Binding casts each bean to
 * MyCenterIconActivityData, so this view type must carry beans of that class.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterIconActivityData;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterCardIconActivityViewHolder;
import com.dortefen.mainframe.R;

/**
 * Card of four activity icons.
 */
public class MyCenterIconActivityComponent extends AbsMyCenterComponent<MyCenterIconActivityData, MyCenterCardIconActivityViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_card_icon_activity;
    }

    /**
     * Only the context and the view reach the holder; the page's mvpView is not handed on.
     */
    @Override
    protected MyCenterCardIconActivityViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterCardIconActivityViewHolder(context, view);
    }
}
