/*
 * onMeasure and onLayout run the same shortest-column rule over the visible children in order, so
 * each child lands in the column it was measured for. Ties go to the left. onMeasure measures each
 * child at the column width and at its exact or natural height. onLayout then places the children
 * at their measured sizes, one under another.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The picture grid of the search card: two columns with the left and right padding outside them
 * and the top padding as the gap between rows and between the columns. Each child goes below the
 * shorter column, so a first child two rows tall fills the left column beside two rows on the
 * right.
 */
public class SearchCardLayout extends ViewGroup {

    public SearchCardLayout(Context context) {
        super(context);
    }

    public SearchCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int gap = getPaddingTop();
        // With a width of 720, padding of 20 on each side and a gap of 10, each column gets (720 -
        // 40 - 10) / 2 = 335.
        int columnWidth = (width - getPaddingLeft() - getPaddingRight() - gap) / 2;
        int[] columns = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // A positive width is capped at the column width. 0, MATCH_PARENT and WRAP_CONTENT all
            // get the full column width.
            int childWidth = lp.width > 0 ? Math.min(lp.width, columnWidth) : columnWidth;
            // Only a positive height is exact; anything else lets the child choose its own height.
            int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightSpec);
            // With a gap of 10, a 400-tall first child gives the left column 410. Two 200-tall
            // children then go right (210, then 420), and the fourth child returns to the left,
            // since 410 is less than 420.
            int column = columns[0] <= columns[1] ? 0 : 1;
            columns[column] += gap + child.getMeasuredHeight();
        }
        // The bottom padding is added once below the taller column, and resolveSize keeps the
        // result within the parent's spec.
        int height = Math.max(columns[0], columns[1]) + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int gap = getPaddingTop();
        // The column width is worked out again from the actual bounds, which need not match the
        // width used in onMeasure.
        int columnWidth = (r - l - getPaddingLeft() - getPaddingRight() - gap) / 2;
        int[] columns = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int column = columns[0] <= columns[1] ? 0 : 1;
            int left = getPaddingLeft() + column * (columnWidth + gap);
            // Columns start at 0, so the first row begins one gap, the top padding, below the top.
            int top = columns[column] + gap;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            columns[column] = top + child.getMeasuredHeight();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // LinearLayout params let XML give layout_width and layout_height; the code here never
        // reads margins or weight.
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new LinearLayout.LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params of any other type are converted through generateLayoutParams(p) above.
        return p instanceof LinearLayout.LayoutParams;
    }
}
