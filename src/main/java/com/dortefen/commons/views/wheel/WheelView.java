/*
 * Shows adapter rows as child views of a vertical linear layout, rebuilding them around
 * mCurrentItem instead of scrolling pixels. setViewAdapter and setCurrentItem change the current
 * index and call rebuild, which reuses or replaces the five children. The adapter calls back
 * through onDataChanged when its rows change. All touch events are intercepted. A drag collects
 * finger movement and steps the index once per row height, telling the changing listeners at each
 * step and the scrolling listeners at start and end. A release that never passed the touch slop
 * becomes a tap on the row under the finger. Listener lists are copied before each dispatch, so a
 * listener may add listeners while being told.
 */
package com.dortefen.commons.views.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows the current row of its adapter in the middle with two rows above and
 * below; dragging up or down moves the current row one step per row height, a tap on a row
 * reports that row to the clicking listeners.
 */
public class WheelView extends LinearLayout {
    /**
     * The current row sits in the middle slot, with VISIBLE_ITEMS / 2 = 2 rows above and below it.
     */
    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter mAdapter;
    private int mCurrentItem;
    private float mLastY;
    private float mDownY;
    /**
     * Distance not yet turned into a whole row step; a positive value means the finger moved up,
     * towards later rows.
     */
    private float mDragged;
    /**
     * True from passing the slop until up or cancel; it also stops an animated setCurrentItem from
     * sending a second start and finish pair during a drag.
     */
    private boolean mScrolling;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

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
        if (adapter != null) {
            adapter.attach(this);
        }
        // The index is reset without telling the changing listeners. removeAllViews drops the old
        // adapter's rows so none of them is handed to the new adapter for reuse.
        mCurrentItem = 0;
        removeAllViews();
        rebuild();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return mAdapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to the row (kept inside the list). {@code animated} moves it as a scroll: the
     * scrolling listeners hear it start and finish, as after a drag.
     */
    public void setCurrentItem(int index, boolean animated) {
        // With no rows the index is forced to 0 and rebuild shows filler rows, or nothing without
        // an adapter; no listener is told.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            mCurrentItem = 0;
            rebuild();
            return;
        }
        int old = mCurrentItem;
        // Clamped into the list. Example: with 10 rows, 12 becomes 9 and -3 becomes 0.
        int target = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, index));
        // Scroll events are sent only when animated, when the row actually changes, and when no
        // drag is already reporting them.
        boolean scroll = animated && target != old && !mScrolling;
        if (scroll) {
            for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
        // Order of events: scroll start, then set and rebuild, then the changing listeners with
        // old and new index, then scroll finish.
        mCurrentItem = target;
        rebuild();
        if (old != mCurrentItem) {
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, mCurrentItem);
            }
        }
        if (scroll) {
            for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** The adapter's rows changed: show them again, the current row kept inside the list. */
    void onDataChanged() {
        setCurrentItem(mCurrentItem, false);
    }

    private void rebuild() {
        if (mAdapter == null) {
            removeAllViews();
            return;
        }
        int half = VISIBLE_ITEMS / 2;
        int count = mAdapter.getItemsCount();
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            // Child i is offered for reuse only if it is an adapter row; EmptyRow placeholders are
            // never passed to the adapter.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View reuse = old instanceof EmptyRow ? null : old;
            // Example: current 3 gives indexes 1..5; current 0 gives -2 and -1 as filler slots,
            // then 0, 1, 2.
            int index = mCurrentItem - half + i;
            View row = index >= 0 && index < count ? mAdapter.getItem(index, reuse, this)
                    : mAdapter.getEmptyItem(reuse, this);
            // When the adapter gives no filler view, the slot keeps its EmptyRow or gets a new one
            // at the current row height, so the layout always keeps five slots.
            if (row == null) {
                row = old instanceof EmptyRow ? old : new EmptyRow(getContext(), rowHeight());
            }
            // The middle slot is fully opaque and the others are drawn at 0.4.
            row.setAlpha(i == half ? 1f : 0.4f);
            // On the first build views are appended. Later, a slot is swapped only when the
            // returned view differs from the one already there, so reused views stay in place.
            if (old == null) {
                addView(row);
            } else if (old != row) {
                removeViewAt(i);
                addView(row, i);
            }
        }
    }

    /**
     * Uses the height of the first laid-out adapter row. Before layout, when all heights are 0, it
     * falls back to a fifth of the wheel's height, and at least 1, so steps and divisions never
     * use zero. Example: a 250 px wheel with no measured rows gives 50.
     */
    private int rowHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof EmptyRow) && child.getHeight() > 0) {
                return child.getHeight();
            }
        }
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting means children never receive touches; every event comes to
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDownY = ev.getY();
                mDragged = 0;
                mScrolling = false;
                if (getParent() != null) {
                    // Keeps ancestors, such as a scrolling parent, from taking over the rest of
                    // this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The slop test runs against the down point until it first passes, so the drag
                // start is announced once per gesture.
                if (!mScrolling && Math.abs(ev.getY() - mDownY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mScrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Movement is collected even before the slop is passed, so the slop distance also
                // counts towards row steps.
                mDragged += mLastY - ev.getY();
                mLastY = ev.getY();
                int step = rowHeight();
                // Each full row height moves one row. Example: step 50 and mDragged 130 give two
                // forward steps with 30 left over. setCurrentItem clamps at the ends, so dragging
                // past the last row uses up the distance without moving.
                while (Math.abs(mDragged) >= step) {
                    int dir = mDragged > 0 ? 1 : -1;
                    setCurrentItem(mCurrentItem + dir);
                    mDragged -= dir * step;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                } else if (mAdapter != null) {
                    // The tapped slot is y divided by the row height, shifted so that slot 2 is
                    // the current row. Example: current 7, height 50, y 160 gives slot 3, which is
                    // row 8. Taps on filler slots fall outside the list and are not reported.
                    int index = mCurrentItem - VISIBLE_ITEMS / 2 + (int) (ev.getY() / rowHeight());
                    if (index >= 0 && index < mAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : new ArrayList<>(mClickingListeners)) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends an ongoing drag as up does, but is never taken as a tap.
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Keeps a filler row's place when the adapter shows nothing there. */
    private static class EmptyRow extends View {
        EmptyRow(Context context, int height) {
            super(context);
            // Full width and a fixed height, using the enclosing LinearLayout's layout params.
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }
}
