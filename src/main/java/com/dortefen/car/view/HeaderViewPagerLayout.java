/*
 * Scrolls the layout itself so that its first child, a header, slides away before the inner
 * scrollable view moves, and comes back on a downward pull. Measuring derives the largest scroll
 * from the header height and the top offset, and stretches the layout by that much. Every scroll,
 * from a drag, a fling or a caller, goes through the clamped scrollTo, which notifies the
 * listener. Touch handling intercepts vertical drags only while the header can still move that
 * way, then drags and flings the layout with an OverScroller that computeScroll steps each frame.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the content below it
 * scrolls. Once the header is gone (minus the top offset) the layout is "stickied" and the
 * content view of the current {@link ScrollableContainer} takes the scroll; pulling down with
 * the content at its top brings the header back.
 */
public class HeaderViewPagerLayout extends LinearLayout {

    /**
     * Supplies the inner view whose top is checked before a downward drag is taken; it is asked
     * again on each check, so it may change as pages switch.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    public interface OnScrollListener {
        /**
         * @param currentY how far the header has scrolled away
         * @param maxY     the scroll at which the layout sticks
         */
        void onScroll(int currentY, int maxY);
    }

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;

    private ScrollableContainer mScrollableContainer;
    private OnScrollListener mOnScrollListener;
    private int mTopOffset;
    /**
     * Largest scroll, recomputed on each measure; 0 when there is no second child.
     */
    private int mMaxY;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public HeaderViewPagerLayout(Context context) {
        this(context, null);
    }

    public HeaderViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mScrollableContainer = container;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** Part of the header (px) that stays visible when the layout sticks. */
    public void setTopOffset(int topOffset) {
        mTopOffset = topOffset;
        requestLayout();
    }

    public int getMaxY() {
        return mMaxY;
    }

    public boolean isStickied() {
        return getScrollY() >= mMaxY;
    }

    /** @return true when the header shows whole */
    public boolean hasScrollTop() {
        return getScrollY() <= 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View header = getChildAt(0);
        if (header == null || getChildCount() < 2) {
            mMaxY = 0;
            return;
        }
        // Measured with unbounded height so the header's full natural height is known.
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        mMaxY = Math.max(0, header.getMeasuredHeight() - mTopOffset);
        // The content below the header fills the visible height left at the sticky position.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: given 1000 px, a 400 px header and a 100 px top offset, mMaxY is 300 and the
        // layout becomes 1300 px tall; the content gets 900 px, exactly what stays visible below
        // the 100 px of header at scroll 300.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxY, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy and fling steps, is clamped to 0..mMaxY here; the
        // listener hears only real changes.
        int target = Math.max(0, Math.min(y, mMaxY));
        int old = getScrollY();
        super.scrollTo(x, target);
        if (target != old && mOnScrollListener != null) {
            mOnScrollListener.onScroll(target, mMaxY);
        }
    }

    private boolean contentAtTop() {
        View view = mScrollableContainer == null ? null : mScrollableContainer.getScrollableView();
        // With no container or view the content counts as at its top, so a downward drag can
        // always bring the header back.
        return view == null || !view.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                // A touch stops a running fling so the finger takes over at the current scroll.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                float dx = ev.getX() - mDownX;
                // Only a move past the slop that is more vertical than horizontal is considered;
                // horizontal moves stay with the children.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    boolean up = dy < 0;
                    // Up moves the header away until sticky; down brings it back once the content
                    // is at its top.
                    if ((up && !isStickied()) || (!up && !hasScrollTop() && contentAtTop())) {
                        mDragging = true;
                        // Restarting from the current point keeps the first drag step from jumping
                        // by the slop already travelled.
                        mLastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Created on the first event this view handles, since an intercepted gesture never
        // delivers its down event here.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // A finger moving up 10 px gives delta 10, scrolling the header 10 px further
                // away; scrollTo clamps the result.
                int delta = (int) (mLastY - y);
                mLastY = y;
                mDragging = true;
                scrollBy(0, delta);
                return true;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
                    // Velocity is negated because a finger moving up has negative velocity but
                    // must raise the scroll.
                    mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, mMaxY);
                    postInvalidateOnAnimation();
                }
                recycleVelocityTracker();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // Each fling frame moves the layout through scrollTo and asks for the next frame until the
        // scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
