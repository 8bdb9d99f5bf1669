/*
 * Item decoration that spreads a fixed spacing across the columns of a grid so every column ends
 * up the same width. The column comes from the adapter position modulo spanCount, and includeEdge
 * decides whether the outer left, right and top edges also get a full spacing.
 */
package com.dortefen.hybrid.publish.activity.videoselect;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    //列数
    private int spanCount;
    //item的水平和垂直间隔
    private int spacing;

    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {//是否包含四周的间距
            // Column c gets spacing - c*spacing/spanCount on the left and (c+1)*spacing/spanCount
            // on the right, so column 0's outer left and the last column's outer right are both a
            // full spacing.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {//如果是小于列的数量则代表是第一行所以设置间距
                outRect.top = spacing;
            }//底部固定为间距值
            outRect.bottom = spacing;
        } else {//不包括四周的间距先算列数将总间距分配给每个Item
            // Integer division splits the gap. Example with 4 columns and spacing 2: left/right
            // are 0/2, 0/1, 1/1, 1/0, so each inner gap is 2 and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            //不是第一行才设置顶部间距
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
