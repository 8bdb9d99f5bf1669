/*
 * Arranges the children built by a FlowAdapter in wrapped rows. setAdapter inflates one child per
 * item. onMeasure walks the children in order, wraps when the next child would pass the width,
 * counts the first line's items and marks each child with a shown tag. onLayout reads that tag and
 * places only the shown children, using the same wrapping test. Because the tag is written in
 * onMeasure, onLayout depends on a measure pass having run first. Both spacings are 4dp.
 */
package com.dortefen.car.view.lineflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its adapter's items out left to right, wrapping to a new line when one is full; with a
 * line count set ({@link #setmLineCount}), items past the last allowed line are left out.
 */
public class LineFlowLayout extends ViewGroup {

    private FlowAdapter mAdapter;
    /**
     * Kept so that an adapter set later gets it as well.
     */
    private FlowAdapter.OnTagItemClickListener mItemClickListener;
    /**
     * A value of 0 or less means no line limit.
     */
    private int mLineCount;
    /**
     * Recounted on every onMeasure, so it is valid only after a measure pass.
     */
    private int mFirstLineCount;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public LineFlowLayout(Context context) {
        this(context, null);
    }

    public LineFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // 4dp in pixels; at density 3 that is 12px.
        mHorizontalSpacing = (int) (4 * density);
        mVerticalSpacing = (int) (4 * density);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(FlowAdapter adapter) {
        mAdapter = adapter;
        // All old children are dropped, so a new adapter fully replaces the items; no views are
        // reused.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // The listener is given to the adapter before createView runs, so a binding that reads
        // onTagItemClickListener already sees it.
        if (mItemClickListener != null) {
            adapter.setOnTagItemClickListener(mItemClickListener);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item is inflated and added at once; the line limit later only keeps the extra
            // ones out of the layout.
            addView(adapter.createView(this, i));
        }
    }

    public FlowAdapter getAdapter() {
        return mAdapter;
    }

    /** Clicks on items; set it before {@link #setAdapter}. */
    @SuppressWarnings("unchecked")
    public void setOnItemClickListener(FlowAdapter.OnTagItemClickListener listener) {
        mItemClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnTagItemClickListener(listener);
        }
    }

    /** At most this many lines are shown; 0 shows all. */
    public void setmLineCount(int lineCount) {
        mLineCount = lineCount;
        // The children stay as they are; the next onMeasure rewrites their shown tags for the new
        // limit.
        requestLayout();
    }

    /** How many items the first line holds after the last layout. */
    public int getmFirstLineCount() {
        return mFirstLineCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        int line = 1;
        mFirstLineCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lineWidth > 0 && !unbounded && lineWidth + mHorizontalSpacing + w > maxWidth) {
                line++;
                // Adds the finished line's height, plus the gap only if the new line will be
                // shown; once past the limit lineHeight stays 0, so later wraps add nothing.
                height += lineHeight + (mLineCount <= 0 || line <= mLineCount ? mVerticalSpacing : 0);
                lineWidth = 0;
                lineHeight = 0;
            }
            boolean shown = mLineCount <= 0 || line <= mLineCount;
            // The tag carries the decision to onLayout; hidden children keep their measured size
            // but get no space.
            child.setTag(com.dortefen.car.R.id.car_line_flow_shown, shown);
            if (!shown) {
                continue;
            }
            if (line == 1) {
                mFirstLineCount++;
            }
            // Spacing goes only between items: widths 50 and 70 with spacing 12 make a line of
            // 132.
            lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            widest = Math.max(widest, lineWidth);
        }
        // The last line's height is added here, since the loop adds a line's height only when it
        // wraps; with no shown children the height is 0 plus padding.
        height += lineHeight;
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
        // With AT_MOST the view shrinks to its widest line plus padding; with EXACTLY it keeps the
        // given size.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = Math.min(width, widest + getPaddingLeft() + getPaddingRight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object shown = child.getTag(com.dortefen.car.R.id.car_line_flow_shown);
            if (child.getVisibility() == GONE || Boolean.FALSE.equals(shown)) {
                // Hidden and cut-off children get an empty box, so positions from an earlier
                // layout do not linger on screen.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The same test as in onMeasure, since x already includes the spacing after the
            // previous child.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
