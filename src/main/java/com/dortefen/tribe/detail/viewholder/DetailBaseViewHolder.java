package com.dortefen.tribe.detail.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one row of the post detail list. The adapter tells it when its row enters or leaves
 * the window and when it is recycled; rows that play or animate something (video, like animation)
 * override these to start and stop it.
 */
public class DetailBaseViewHolder extends RecyclerView.ViewHolder {

    public DetailBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }

    public void onViewRecycled() {
    }
}
