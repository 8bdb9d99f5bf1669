package com.dortefen.tradeline.detail.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The vertical layout manager of a detail page. Rows are inserted and removed while data arrive,
 * so a layout pass that meets a stale row index is dropped instead of crashing the page.
 */
public class WubaLinearLayoutManager extends LinearLayoutManager {

    public WubaLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the adapter changed under the pass; the next pass lays out the new rows
        }
    }
}
