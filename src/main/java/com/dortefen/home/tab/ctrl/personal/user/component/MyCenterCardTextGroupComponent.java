/*
 * Gives the adapter the text-group card row: a MyCenterCardTextGroupViewHolder over the inflated
 * card-group layout. Each bean is cast to MyCenterTextGroupBean at bind time, so this view type
 * must carry that class.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterTextGroupBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterCardTextGroupViewHolder;
import com.dortefen.mainframe.R;

/**
 * Card whose rows are texts.
 */
public class MyCenterCardTextGroupComponent extends AbsMyCenterComponent<MyCenterTextGroupBean, MyCenterCardTextGroupViewHolder> {

    @Override
    protected int getLayoutId() {
        // The image-group component inflates the same layout, so a change to it affects both rows.
        return R.layout.my_center_item_card_group;
    }

    @Override
    protected MyCenterCardTextGroupViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterCardTextGroupViewHolder(context, view);
    }
}
