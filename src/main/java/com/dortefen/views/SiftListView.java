package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List of a filter panel. Once setInterceptTouchEvent() is called, a drag on the list keeps its
 * touches from the sliding panels around it, so the list scrolls instead of the panel moving.
 */
public class SiftListView extends ListView {

    private boolean mInterceptTouchEvent;

    public SiftListView(Context context) {
        super(context);
    }

    public SiftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiftListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInterceptTouchEvent() {
        mInterceptTouchEvent = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mInterceptTouchEvent && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
