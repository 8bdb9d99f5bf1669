package com.dortefen.hybrid.publish.activity.addimage;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the cells of the picture grid: {@code spacing} between cells and at the
 * edges; a cell spanning the whole row gets the edges only.
 */
public class ItemDecorationAddImage extends RecyclerView.ItemDecoration {

    private final int mSpacing;
    private final int mColumnCount;

    public ItemDecorationAddImage(int spacing, int columnCount) {
        mSpacing = spacing;
        mColumnCount = columnCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int column = 0;
        int span = 1;
        if (params instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) params;
            column = Math.max(0, gridParams.getSpanIndex());
            span = Math.max(1, gridParams.getSpanSize());
        }
        // Each cell takes an equal share of the row's spacing, so all cells keep one width.
        outRect.left = mSpacing - column * mSpacing / mColumnCount;
        outRect.right = (column + span) * mSpacing / mColumnCount;
        outRect.top = parent.getChildAdapterPosition(view) < mColumnCount && column == 0 ? mSpacing : 0;
        outRect.bottom = mSpacing;
    }
}
