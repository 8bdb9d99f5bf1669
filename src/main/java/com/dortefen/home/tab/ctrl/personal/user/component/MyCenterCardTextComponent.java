/*
 * Gives the adapter the text card row: its layout, and a MyCenterCardTextViewHolder built over the
 * inflated view. Binding casts the bean to MyCenterCardTextBean, so this view type must carry
 * beans of that class.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterCardTextBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterCardTextViewHolder;
import com.dortefen.mainframe.R;

/**
 * Card of text entries.
 */
public class MyCenterCardTextComponent extends AbsMyCenterComponent<MyCenterCardTextBean, MyCenterCardTextViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_card_text;
    }

    /**
     * Only the context and the view reach the holder; the page's mvpView is not passed on.
     */
    @Override
    protected MyCenterCardTextViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterCardTextViewHolder(context, view);
    }
}
