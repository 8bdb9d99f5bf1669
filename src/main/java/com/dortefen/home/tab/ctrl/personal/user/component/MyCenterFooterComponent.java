/*
 * Gives the adapter the footer row: its layout, and a MyCenterFooterViewHolder over the inflated
 * view. Binding casts each bean to MyCenterFooterBean, so any other class under this view type
 * fails with a ClassCastException.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterFooterBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterFooterViewHolder;
import com.dortefen.mainframe.R;

/**
 * Footer row at the end of the list.
 */
public class MyCenterFooterComponent extends AbsMyCenterComponent<MyCenterFooterBean, MyCenterFooterViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_footer;
    }

    /**
     * Only the context and the view reach the holder; mvpView is not passed on.
     */
    @Override
    protected MyCenterFooterViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterFooterViewHolder(context, view);
    }
}
