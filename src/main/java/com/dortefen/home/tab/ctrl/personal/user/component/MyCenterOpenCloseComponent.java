/*
 * Gives the adapter the row that folds and unfolds the extra cards: its layout, and a
 * MyCenterOpenCloseViewHolder over it. Each bean is cast to MyCenterOpenCardBean when bound.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterOpenCardBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterOpenCloseViewHolder;
import com.dortefen.mainframe.R;

/**
 * Row that folds and unfolds the extra cards.
 */
public class MyCenterOpenCloseComponent extends AbsMyCenterComponent<MyCenterOpenCardBean, MyCenterOpenCloseViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_open_close;
    }

    /**
     * The holder gets the page's mvpView, whose interface includes folding and unfolding the
     * cards.
     */
    @Override
    protected MyCenterOpenCloseViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterOpenCloseViewHolder(context, view, mvpView);
    }
}
