/*
 * Builds a FilterLineViewHolder around a freshly inflated car_filter_more_line_item row.
 */
package com.dortefen.car.carfilter.sidemore.creator;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.carfilter.sidemore.holder.FilterLineViewHolder;

public class FilterLineViewHolderCreator implements ViewHolderCreator {

    @Override
    public RecyclerView.ViewHolder create(ViewGroup parent) {
        // Passing the parent with false gives the row its layout params without attaching it,
        // since the RecyclerView attaches rows itself.
        return new FilterLineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.car_filter_more_line_item, parent, false));
    }
}
