package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items tell the asymmetric grid how many columns and rows they span; it is
 * shown through {@link AsymmetricRecyclerViewAdapter}.
 */
public abstract class AGVRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract AsymmetricItem getItem(int position);
}
