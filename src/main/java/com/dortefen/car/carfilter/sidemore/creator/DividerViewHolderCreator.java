/*
 * Builds the divider rows of the side "more" filter list from their layout.
 */
package com.dortefen.car.carfilter.sidemore.creator;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.carfilter.sidemore.holder.DividerViewHolder;

public class DividerViewHolderCreator implements ViewHolderCreator {

    @Override
    public RecyclerView.ViewHolder create(ViewGroup parent) {
        // The view is not attached here, since RecyclerView adds holder views itself.
        return new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.car_filter_more_divider_item, parent, false));
    }
}
