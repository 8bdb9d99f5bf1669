package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterBannerData;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.MyCenterBannerViewHolder;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel row. The component keeps the holders it made, so the page can stop the
 * carousel while it is hidden and start it again when it shows.
 */
public class MyCenterBannerComponent extends AbsMyCenterComponent<MyCenterBannerData, MyCenterBannerViewHolder> {

    private final List<MyCenterBannerViewHolder> mHolders = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.my_center_item_banner;
    }

    @Override
    protected MyCenterBannerViewHolder createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view) {
        MyCenterBannerViewHolder holder = new MyCenterBannerViewHolder(context, view);
        mHolders.add(holder);
        return holder;
    }

    /**
     * @param isLoop true starts the carousel of every banner row, false stops it
     */
    public void changeBannerLoop(boolean isLoop) {
        for (MyCenterBannerViewHolder holder : mHolders) {
            if (holder.getBannerView() == null) {
                continue;
            }
            if (isLoop) {
                holder.getBannerView().startLoop();
            } else {
                holder.getBannerView().stopLoop();
            }
        }
    }
}
