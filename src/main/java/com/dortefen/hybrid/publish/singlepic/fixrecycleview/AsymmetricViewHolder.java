/*
 * A holder that reuses an inner holder's itemView and keeps that inner holder in
 * wrappedViewHolder. The View-only constructor builds one with no inner holder and leaves
 * wrappedViewHolder null.
 */
package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AsymmetricViewHolder<VH extends RecyclerView.ViewHolder> extends
        RecyclerView.ViewHolder {

    final VH wrappedViewHolder;

    public AsymmetricViewHolder(VH viewHolder) {
        super(viewHolder.itemView);
        wrappedViewHolder = viewHolder;
    }

    @SuppressWarnings("unused")
    public AsymmetricViewHolder(View itemView) {
        super(itemView);
        wrappedViewHolder = null;
    }

}
