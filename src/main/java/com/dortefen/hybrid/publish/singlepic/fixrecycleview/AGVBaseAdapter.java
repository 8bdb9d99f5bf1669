/*
 * Defines what an asymmetric grid adapter must supply: creating and binding wrapped holders per
 * column, view types and items by position, the real item count, and change notification.
 */
package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

interface AGVBaseAdapter<T extends RecyclerView.ViewHolder> {
    AsymmetricViewHolder<T> onCreateAsymmetricViewHolder(int viewType, ViewGroup parent, int column);

    void onBindAsymmetricViewHolder(AsymmetricViewHolder<T> holder,
                                    ViewGroup parent, int position);

    int getItemViewType(int position);

    AsymmetricItem getItem(int position);

    int getActualItemCount();

    void notifyDataSetChanged();
}
