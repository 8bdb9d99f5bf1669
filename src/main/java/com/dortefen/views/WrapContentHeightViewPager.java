/*
 * Measures the pager as usual, then measures one chosen child with unbounded height and measures
 * the pager again at exactly that height. modifyCurrentViewHeight picks the child and asks for a
 * new layout, and setIsScroll can stop the pager from taking touches.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager as tall as its current page, with paging by swipe that can be switched off.
 */
public class WrapContentHeightViewPager extends ViewPager {

    private boolean mIsScroll = true;
    private int mCurrentHeightPosition;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsScroll(boolean isScroll) {
        mIsScroll = isScroll;
    }

    /** Fits the height to the page at this position. */
    public void modifyCurrentViewHeight(int position) {
        mCurrentHeightPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Clamped to the last child, so a position past the end uses the last one; with no
        // children the index is -1, getChildAt gives null and the first measure stands.
        View child = getChildAt(Math.min(mCurrentHeightPosition, getChildCount() - 1));
        if (child == null) {
            return;
        }
        // An unspecified height lets the page report its full natural height.
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = child.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off the pager neither intercepts nor handles touches, so swipes go to
        // its children or its parents.
        return mIsScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mIsScroll && super.onTouchEvent(ev);
    }
}
