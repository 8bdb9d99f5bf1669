package com.dortefen.car.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The gap between the share channels of the share dialog's horizontal row: every item but the
 * first keeps the given space to its left.
 */
public class ShareItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public ShareItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? 0 : mSpace;
    }
}
