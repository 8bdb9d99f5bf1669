/*
 * Swiping can be switched off: while locked, the pager neither intercepts nor handles touch
 * events, so the page stays put.
 */
package com.dortefen.activity.personal.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the history pages; paging can be locked (delete mode).
 */
public class HistoryRecordViewPager extends ViewPager {

    private boolean mCanScroll = true;

    public HistoryRecordViewPager(Context context) {
        super(context);
    }

    public HistoryRecordViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while locked leaves touches to the child views, so taps on the list
        // still work in delete mode.
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
