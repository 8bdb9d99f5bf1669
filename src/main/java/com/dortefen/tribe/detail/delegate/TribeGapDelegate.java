/*
 * Shows an empty spacer row whose height comes from its bean in dp. A height of zero or below
 * falls back to a default.
 */
package com.dortefen.tribe.detail.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.TribeGapBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.DetailBaseViewHolder;
import com.dortefen.tribe.utils.DensityUtil;

import java.util.HashMap;

/**
 * A grey gap between two areas of the detail list, as high as the block says (8dp when it says
 * nothing).
 */
public class TribeGapDelegate extends AbsViewHolderDelegate<DetailBaseViewHolder, TribeGapBean> {

    /**
     * Used when the bean's height is 0 or negative, so a missing height still leaves a visible
     * gap.
     */
    private static final int DEFAULT_HEIGHT_DP = 8;

    @Override
    public View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_gap, parent, false);
    }

    @Override
    public DetailBaseViewHolder onCreateViewHolder(TribeDetailMVPContract.IView mvpView, View itemView, ViewGroup parent, int type) {
        return new DetailBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TribeDetailMVPContract.IView mvpView, TribeGapBean itemBean, DetailBaseViewHolder holder, int position, HashMap<String, String> logJsonParams) {
        // The params are never null here, because the row was inflated against the parent.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The bean's height is in dp and is converted to pixels for the current screen. A height
        // of 12 becomes 12dp, while 0 or -3 both become 8dp.
        params.height = DensityUtil.dip2px(holder.itemView.getContext(),
                itemBean.height > 0 ? itemBean.height : DEFAULT_HEIGHT_DP);
        // Setting the params back makes the view lay out again with the new height. A recycled gap
        // would otherwise keep the height of the bean it showed before.
        holder.itemView.setLayoutParams(params);
    }
}
