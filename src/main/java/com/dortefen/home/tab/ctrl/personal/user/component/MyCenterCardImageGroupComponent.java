/*
 * Gives the adapter the image-group card row: a MyCenterCardImageGroupViewHolder over the inflated
 * card-group layout. Each bean bound here is cast to MyCenterImageGroupBean, so the adapter must
 * pair this view type with that class.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterImageGroupBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterCardImageGroupViewHolder;
import com.dortefen.mainframe.R;

/**
 * Card whose rows mix images and texts.
 */
public class MyCenterCardImageGroupComponent extends AbsMyCenterComponent<MyCenterImageGroupBean, MyCenterCardImageGroupViewHolder> {

    @Override
    protected int getLayoutId() {
        // The text-group component inflates the same layout; the two differ only in the holder
        // that binds it.
        return R.layout.my_center_item_card_group;
    }

    @Override
    protected MyCenterCardImageGroupViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterCardImageGroupViewHolder(context, view);
    }
}
