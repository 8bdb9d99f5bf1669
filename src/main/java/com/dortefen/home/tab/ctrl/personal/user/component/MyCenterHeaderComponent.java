/*
 * Gives the adapter the header row: its layout, and a MyCenterHeaderViewHolder over it. Each bean
 * bound here is cast to MyCenterHeaderBean, so the adapter must pair this view type with that
 * class.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterHeaderBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterHeaderViewHolder;
import com.dortefen.mainframe.R;

/**
 * Header row: the space the page's own header shows through.
 */
public class MyCenterHeaderComponent extends AbsMyCenterComponent<MyCenterHeaderBean, MyCenterHeaderViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_header;
    }

    /**
     * Unlike most rows, the holder gets the page's mvpView, which is passed into
     * onCreateViewHolder, so it can call the page's view.
     */
    @Override
    protected MyCenterHeaderViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterHeaderViewHolder(context, view, mvpView);
    }
}
