/*
 * Gives RecyclerView items spacing chosen by a layout type: either one fixed margin for every
 * item, or horizontal gaps that treat the first and last item differently. The setters store
 * margins, padding and type, which getItemOffsets reads on each layout pass, so changes take
 * effect on the next layout. Outside the default type, only the left and right margins and the
 * padding are used.
 */
package com.dortefen.car.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CarItemDecoration extends RecyclerView.ItemDecoration {

    //item布局类型
    private Constants.RecyclerViewDecorationType mType = Constants.RecyclerViewDecorationType.DEFAULT_TAG;

    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    private int padding;

    /**
     * 目前支持的筛选的间距
     *
     * @param enumType
     */
    public void setEnumType(Constants.RecyclerViewDecorationType enumType) {
        mType = enumType;
    }

    /**
     * 默认的筛选间距
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setItemMargin(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    /**
     * 快捷筛选首尾item的间距
     *
     * @param top
     */
    public void setTopPadding(int top) {
        padding = top;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        switch (mType) {
            case DEFAULT_TAG:
                outRect.set(mLeft, mTop, mRight, mBottom);
                break;
            // Every item after the first gets a left gap only; the first item's outRect is left as
            // received.
            case FILTER_TAG:
                int k = parent.getChildPosition(view);
                if (k > 0) {
                    outRect.set(mLeft, 0, 0, 0);
                }
                break;
            case FILTER_TAG_HC:
                int m = parent.getChildAdapterPosition(view);
                // The first item gets only the right gap, the last only the left, and middle items
                // both; a single item takes the first branch.
                if (m == 0) {
                    outRect.set(0, 0, mRight, 0);
                } else if (m == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(mLeft, 0, 0, 0);
                } else {
                    outRect.set(mLeft, 0, mRight, 0);
                }
                break;
            case QUICK_FILTER_TAG:
                int position = parent.getChildAdapterPosition(view);
                // padding goes on the outer edges. Example: with padding 30 and mLeft 10, three
                // items get (30,0,0,0), (10,0,0,0) and (10,0,30,0).
                if (position == 0) {
                    outRect.set(padding, 0, 0, 0);
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(mLeft, 0, padding, 0);
                } else {
                    outRect.set(mLeft, 0, 0, 0);
                }
                break;
            // Any other type leaves outRect unchanged.
            default:
                break;
        }
    }
}
