package com.dortefen.car.carfilter.sidemore.creator;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds the view holder of one row kind of the side "more" filter panel.
 */
public interface ViewHolderCreator {

    RecyclerView.ViewHolder create(ViewGroup parent);
}
