/*
 * Scrolls the group's own content along one axis, chosen by setVertical. The content moves either
 * directly under the finger or animated by a Scroller, and is always kept within the limits set by
 * setScrollLimits. onInterceptTouchEvent watches a gesture until it passes the touch slop; after
 * that, onTouchEvent moves the content by each finger step. On release it picks a snap direction
 * from fling speed or from the position against the middle of the limits. computeScroll steps the
 * animation started by smoothScrollTo and reports its end once, and subclasses decide in
 * onScrollFinished what to do with the direction.
 */
package com.dortefen.commons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A view group whose content the user drags (vertically, or horizontally) between two scroll
 * limits. When a drag ends, {@link #onScrollFinished(int)} gets its direction (+1 towards the
 * lower limit, -1 towards the upper, 0 none) so that subclasses snap; after a smooth scroll it
 * gets 0.
 */
public abstract class ScrollableViewGroup extends ViewGroup {
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * The defaults cover the whole int range, so clamping has no effect until setScrollLimits is
     * called; the middle used on release is then (MIN_VALUE + MAX_VALUE) / 2 = -1 / 2 = 0.
     */
    private int mMinScroll = Integer.MIN_VALUE;
    private int mMaxScroll = Integer.MAX_VALUE;
    private boolean mScrollEnabled = true;
    private boolean mVertical = false;
    private boolean mDragging;
    private boolean mSmoothScrolling;
    /**
     * These hold the coordinate along the scroll axis despite the Y in their names: it is x when
     * the group is horizontal.
     */
    private float mLastY;
    private float mDownY;

    public ScrollableViewGroup(Context context) {
        this(context, null);
    }

    public ScrollableViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    public void setVertical(boolean vertical) {
        mVertical = vertical;
    }

    private int pos() {
        return mVertical ? getScrollY() : getScrollX();
    }

    private void moveTo(int p) {
        if (mVertical) {
            scrollTo(getScrollX(), p);
        } else {
            scrollTo(p, getScrollY());
        }
    }

    private float coord(MotionEvent ev) {
        return mVertical ? ev.getY() : ev.getX();
    }

    public void setScrollLimits(int min, int max) {
        mMinScroll = min;
        mMaxScroll = max;
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    /**
     * The minimum is applied last, so if min > max the result is min. Example: with limits 0..500,
     * 650 gives 500 and -20 gives 0.
     */
    private int clamp(int y) {
        return Math.max(mMinScroll, Math.min(mMaxScroll, y));
    }

    /**
     * Moves the content at once to the position (within the limits).
     */
    public void scrollTo(int y) {
        // Stops any running animation so computeScroll does not move the content back. Clearing
        // mSmoothScrolling means no onScrollFinished(0) is sent for the cancelled animation.
        mScroller.forceFinished(true);
        mSmoothScrolling = false;
        moveTo(clamp(y));
    }

    /**
     * Animates the content to the position (within the limits).
     */
    public void smoothScrollTo(int y) {
        int target = clamp(y);
        // Any earlier animation is forced to finish first, and mSmoothScrolling stays true, so
        // only the end of this one is reported. The delta is set only on the active axis, over 300
        // ms. Example: vertical, scrollY 100, target 400 gives dy 300.
        mScroller.forceFinished(true);
        if (mVertical) {
            mScroller.startScroll(getScrollX(), getScrollY(), 0, target - getScrollY(), 300);
        } else {
            mScroller.startScroll(getScrollX(), getScrollY(), target - getScrollX(), 0, 300);
        }
        mSmoothScrolling = true;
        // The redraw makes the framework call computeScroll, which steps the animation.
        invalidate();
    }

    /**
     * A drag or a smooth scroll has ended; see the class comment for the direction.
     */
    protected abstract void onScrollFinished(int direction);

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies View's two-argument scrollTo, not the
        // clamping overload; the target was already clamped, and another redraw is posted. Once
        // the Scroller is done, mSmoothScrolling makes onScrollFinished(0) fire exactly once, and
        // only for smooth scrolls.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mSmoothScrolling) {
            mSmoothScrolling = false;
            onScrollFinished(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mScrollEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point and resets dragging; returning false lets the child
                // still receive the down event.
                mDownY = mLastY = coord(ev);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger is more than the touch slop from the down point, the group
                // claims the gesture. mLastY restarts here, so the first drag step does not
                // include the slop distance.
                if (Math.abs(coord(ev) - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = coord(ev);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mScrollEnabled) {
            return false;
        }
        // A tracker is obtained on the first event of a gesture and released at up or cancel, so
        // each gesture measures its own velocity.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = coord(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // d is the previous coordinate minus the current one, so moving the finger up or
                // left raises the scroll offset. Example: last 300, now 280 gives d = 20, and the
                // content moves 20 px forward.
                int d = (int) (mLastY - coord(ev));
                mLastY = coord(ev);
                // This is set here as well because, when no child took the down, the later events
                // come straight to onTouchEvent and the slop test in onInterceptTouchEvent never
                // runs.
                mDragging = true;
                moveTo(clamp(pos() + d));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second and is read before the tracker is recycled.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                int direction = 0;
                if (mDragging) {
                    // A fast release follows the fling: positive velocity, with the finger moving
                    // to larger coordinates, means +1. A slow release snaps by side: with limits
                    // 0..600 the middle is 300, so releasing at 250 gives +1 and at 300 gives -1.
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        direction = velocity > 0 ? 1 : -1;
                    } else {
                        int middle = (mMinScroll + mMaxScroll) / 2;
                        direction = pos() < middle ? 1 : -1;
                    }
                }
                // A touch with no move reports direction 0; the flag is cleared before the
                // callback so the next gesture starts fresh.
                mDragging = false;
                onScrollFinished(direction);
                return true;
            default:
                return true;
        }
    }
}
