package com.dortefen.car.carfilter.sidemore.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Blank divider row that closes the side "more" filter list.
 */
public class DividerViewHolder extends RecyclerView.ViewHolder {

    public DividerViewHolder(View itemView) {
        super(itemView);
    }
}
