/*
 * Holder contract used by CarBaseRecyclerAdapter, whose onBindViewHolder passes each item and its
 * position to bindData.
 */
package com.dortefen.car.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CarBaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public CarBaseRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bindData(T data, int position);

}
