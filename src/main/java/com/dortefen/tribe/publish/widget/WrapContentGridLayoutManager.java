package com.dortefen.tribe.publish.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.platformservice.logger.LOGGER;

/**
 * Grid of the picture and video tabs. The lists are replaced while a layout may run, so an
 * inconsistency RecyclerView detects is logged and the next layout pass redraws the grid.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LOGGER.e("WrapContentGridLayoutManager", "onLayoutChildren", e);
        }
    }
}
