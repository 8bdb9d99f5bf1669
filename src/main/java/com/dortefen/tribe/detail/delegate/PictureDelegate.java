/*
 * Binds one picture row: inflates the picture layout, holds its WubaDraweeView, and on each bind
 * sets the view's height from the item's width and height and the width available, then loads the
 * URL.
 */
package com.dortefen.tribe.detail.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.PictureItemBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.DetailBaseViewHolder;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.util.HashMap;

/**
 * One picture of a post, as wide as the list and as high as its own proportions ask (square when
 * the size is unknown).
 */
public class PictureDelegate extends AbsViewHolderDelegate<PictureDelegate.PictureViewHolder, PictureItemBean> {

    @Override
    public View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_picture, parent, false);
    }

    @Override
    public PictureViewHolder onCreateViewHolder(TribeDetailMVPContract.IView mvpView, View itemView, ViewGroup parent, int type) {
        return new PictureViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TribeDetailMVPContract.IView mvpView, PictureItemBean itemBean, PictureViewHolder holder, int position, HashMap<String, String> logJsonParams) {
        // Uses the parent's width when the row is attached and measured; before the first layout
        // the parent is null or 0 wide, so the screen width is used instead.
        View parent = (View) holder.itemView.getParent();
        int width = parent != null && parent.getWidth() > 0
                ? parent.getWidth() : holder.itemView.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = holder.picView.getLayoutParams();
        // The height keeps the picture's aspect ratio: an 800x600 picture in a 1080 px list gets
        // 1080 * 600 / 800 = 810 px; when either size is 0 or less, the view is square.
        params.height = itemBean.width > 0 && itemBean.height > 0 ? width * itemBean.height / itemBean.width : width;
        // Setting the params back makes the view lay out again with the new height, which a
        // recycled holder needs after showing a picture of another shape.
        holder.picView.setLayoutParams(params);
        holder.picView.setImageURL(itemBean.url);
    }

    public static class PictureViewHolder extends DetailBaseViewHolder {
        final WubaDraweeView picView;

        PictureViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.tribe_detail_picture);
        }
    }
}
