/*
 * Gives the adapter the tools grid row: its layout, and a MyCenterToolsViewHolder over the
 * inflated view. Binding casts each bean to MyCenterToolsBean, so this view type must carry that
 * class.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterToolsBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterToolsViewHolder;
import com.dortefen.mainframe.R;

/**
 * Tools grid.
 */
public class MyCenterToolsComponent extends AbsMyCenterComponent<MyCenterToolsBean, MyCenterToolsViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_tools;
    }

    /**
     * Only the context and the view reach the holder; mvpView is dropped.
     */
    @Override
    protected MyCenterToolsViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterToolsViewHolder(context, view);
    }
}
