/*
 * Binds a related-link row: inflates its layout and holds the picture and title views. On bind it
 * sets the title, shows the picture only when a URL is present, and sends taps on the whole row to
 * the MVP view's jump handler.
 */
package com.dortefen.tribe.detail.delegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.RelatedBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.DetailBaseViewHolder;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.util.HashMap;

/**
 * A related link under a post (picture and title); a tap opens its page.
 */
public class RelatedDelegate extends AbsViewHolderDelegate<RelatedDelegate.RelatedViewHolder, RelatedBean> {

    @Override
    public View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_related, parent, false);
    }

    @Override
    public RelatedViewHolder onCreateViewHolder(TribeDetailMVPContract.IView mvpView, View itemView, ViewGroup parent, int type) {
        return new RelatedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TribeDetailMVPContract.IView mvpView, final RelatedBean itemBean, RelatedViewHolder holder, int position, HashMap<String, String> logJsonParams) {
        holder.titleView.setText(itemBean.title);
        // An empty or null URL hides the picture; otherwise the picture is made visible again,
        // because a recycled holder may still be GONE from an earlier item.
        if (TextUtils.isEmpty(itemBean.pic)) {
            holder.picView.setVisibility(View.GONE);
        } else {
            holder.picView.setVisibility(View.VISIBLE);
            holder.picView.setImageURL(itemBean.pic);
        }
        // The listener is replaced on every bind, so a recycled row jumps with its current item's
        // action; an empty action does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(itemBean.action)) {
                mvpView.onJumpActionClick(itemBean.action);
            }
        });
    }

    public static class RelatedViewHolder extends DetailBaseViewHolder {
        final WubaDraweeView picView;
        final TextView titleView;

        RelatedViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.tribe_detail_related_pic);
            titleView = itemView.findViewById(R.id.tribe_detail_related_title);
        }
    }
}
