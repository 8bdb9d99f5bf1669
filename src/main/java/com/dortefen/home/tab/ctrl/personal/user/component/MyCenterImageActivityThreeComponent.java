/*
 * Gives the adapter the three-image activity card: its own layout, with a
 * MyCenterCardImageActivityViewHolder bound over it. Each bean is cast to
 * MyCenterImageActivityBean, the bean class shared by all the image-activity cards.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterImageActivityBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterCardImageActivityViewHolder;
import com.dortefen.mainframe.R;

/**
 * Activity card of three images.
 */
public class MyCenterImageActivityThreeComponent extends AbsMyCenterComponent<MyCenterImageActivityBean, MyCenterCardImageActivityViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_image_activity_three;
    }

    /**
     * This is the same holder class the two- and four-image components use; only the inflated
     * layout differs.
     */
    @Override
    protected MyCenterCardImageActivityViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterCardImageActivityViewHolder(context, view);
    }
}
