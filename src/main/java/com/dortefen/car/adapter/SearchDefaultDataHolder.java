/*
 * Holds one keyword row, keeping the root TextView in a field typed as TextView so binds need no
 * cast.
 */
package com.dortefen.car.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Remarks : 车Tab-默认搜索词
 */
class SearchDefaultDataHolder extends RecyclerView.ViewHolder {
    public TextView itemView;

    public SearchDefaultDataHolder(@NonNull TextView itemView) {
        super(itemView);
        this.itemView = itemView;
    }
}
