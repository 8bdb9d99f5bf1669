/*
 * Gives the adapter the "my cards" row: its layout, and a MyCenterMyCardViewHolder over it.
 * Binding casts each bean to MyCenterMyCardBean, so this view type must carry beans of that class.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterMyCardBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterMyCardViewHolder;
import com.dortefen.mainframe.R;

/**
 * "My cards" row with the card manager entry.
 */
public class MyCenterMyCardComponent extends AbsMyCenterComponent<MyCenterMyCardBean, MyCenterMyCardViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_my_card;
    }

    /**
     * The holder gets the page's mvpView, which the view interface uses to open the card manager
     * page.
     */
    @Override
    protected MyCenterMyCardViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterMyCardViewHolder(context, view, mvpView);
    }
}
