/*
 * A ViewPager that answers both touch hooks with false while the flag is off, so it neither takes
 * touches from its pages nor swipes between them. With the flag on it behaves as a plain
 * ViewPager.
 */
package com.dortefen.tradeline.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off (setScrollble(false)), e.g. while an image is zoomed.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean mScrollble = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        mScrollble = scrollble;
    }

    public boolean isScrollble() {
        return mScrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits: while the flag is off, super is never called, so the pager's own
        // drag tracking never sees these events.
        return mScrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollble && super.onTouchEvent(ev);
    }
}
