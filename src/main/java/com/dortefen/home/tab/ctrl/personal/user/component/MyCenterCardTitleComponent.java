/*
 * Gives the adapter the title row shown above a card group: its layout, and a
 * MyCenterCardTitleViewHolder over it. Binding casts each bean to MyCenterCardTitleBean, so this
 * view type must carry beans of that class.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterCardTitleBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterCardTitleViewHolder;
import com.dortefen.mainframe.R;

/**
 * Title above a group of cards.
 */
public class MyCenterCardTitleComponent extends AbsMyCenterComponent<MyCenterCardTitleBean, MyCenterCardTitleViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_card_title;
    }

    /**
     * Only the context and the view reach the holder; mvpView is not handed on.
     */
    @Override
    protected MyCenterCardTitleViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterCardTitleViewHolder(context, view);
    }
}
