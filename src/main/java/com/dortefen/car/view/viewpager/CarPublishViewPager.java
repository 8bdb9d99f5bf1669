package com.dortefen.car.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the car publish album / camera pages. With scrolling off it ignores swipes, so the
 * pages change only through setCurrentItem (the page's own buttons).
 */
public class CarPublishViewPager extends ViewPager {

    private boolean mScrollable = true;

    public CarPublishViewPager(Context context) {
        super(context);
    }

    public CarPublishViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable && super.onTouchEvent(ev);
    }
}
