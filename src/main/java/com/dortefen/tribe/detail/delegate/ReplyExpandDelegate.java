/*
 * Shows a fixed row under the hot replies whose tap asks the page view to load every hot reply.
 * The row takes nothing from its bean, so each bind only sets the click listener.
 */
package com.dortefen.tribe.detail.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.ReplyExpandItemBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.DetailBaseViewHolder;

import java.util.HashMap;

/**
 * The row under the first five hot replies; a tap unfolds all hot replies.
 */
public class ReplyExpandDelegate extends AbsViewHolderDelegate<DetailBaseViewHolder, ReplyExpandItemBean> {

    @Override
    public View onCreateItemView(ViewGroup parent) {
        // Inflating against the parent without attaching gives the row the parent's layout params;
        // the list attaches it later.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_reply_expand, parent, false);
    }

    @Override
    public DetailBaseViewHolder onCreateViewHolder(TribeDetailMVPContract.IView mvpView, View itemView, ViewGroup parent, int type) {
        // The row has no child views to look up, so the base holder is enough.
        return new DetailBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TribeDetailMVPContract.IView mvpView, ReplyExpandItemBean itemBean, DetailBaseViewHolder holder, int position, HashMap<String, String> logJsonParams) {
        // The listener is set on each bind, so a recycled row always reaches the current view.
        // What "all hot replies" means is decided by the view.
        holder.itemView.setOnClickListener(v -> mvpView.loadAllHotItemView());
    }
}
