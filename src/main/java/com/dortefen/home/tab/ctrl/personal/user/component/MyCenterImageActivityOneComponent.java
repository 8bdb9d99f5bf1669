/*
 * Gives the adapter the one-image activity card: its layout, and a
 * MyCenterCardImageActivityOneViewHolder over it. It binds the same MyCenterImageActivityBean as
 * the two-, three- and four-image cards, cast at bind time.
 */
package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterImageActivityBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterCardImageActivityOneViewHolder;
import com.dortefen.mainframe.R;

/**
 * Activity card of one image.
 */
public class MyCenterImageActivityOneComponent extends AbsMyCenterComponent<MyCenterImageActivityBean, MyCenterCardImageActivityOneViewHolder> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_image_activity_one;
    }

    /**
     * Unlike the other image-activity components, this one builds its own holder class instead of
     * the shared multi-image holder.
     */
    @Override
    protected MyCenterCardImageActivityOneViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        return new MyCenterCardImageActivityOneViewHolder(context, view);
    }
}
