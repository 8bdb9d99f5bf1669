package com.dortefen.commons.views.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A picker wheel: shows the current row of its adapter in the middle with two rows above and
 * below; dragging up or down moves the current row one step per row height.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter mAdapter;
    private int mCurrentItem;
    private float mLastY;
    private float mDragged;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            mCurrentItem = 0;
            return;
        }
        mCurrentItem = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, index));
        rebuild();
    }

    private void rebuild() {
        if (mAdapter == null) {
            removeAllViews();
            return;
        }
        int half = VISIBLE_ITEMS / 2;
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View row = mAdapter.getItem(mCurrentItem - half + i, old, this);
            row.setAlpha(i == half ? 1f : 0.4f);
            if (old == null) {
                addView(row);
            } else if (old != row) {
                removeViewAt(i);
                addView(row, i);
            }
        }
    }

    private int rowHeight() {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        int h = first == null ? 0 : first.getHeight();
        return h > 0 ? h : Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragged = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragged += mLastY - ev.getY();
                mLastY = ev.getY();
                int step = rowHeight();
                while (Math.abs(mDragged) >= step) {
                    int dir = mDragged > 0 ? 1 : -1;
                    setCurrentItem(mCurrentItem + dir);
                    mDragged -= dir * step;
                }
                return true;
            default:
                return true;
        }
    }
}
