/*
 * Lets the layout's first child be dragged vertically with ViewDragHelper, clamped between its
 * resting top of 0 and the full layout height; horizontal movement is pinned at 0. On release, the
 * child settles at the bottom if its top has passed a quarter of the height, and back at 0
 * otherwise. During this, the listener receives the drag fraction on each move, each drag state
 * change together with whether a release has happened, and onFinish once the child reaches the
 * bottom after a release. computeScroll moves the settle animation forward one frame at a time.
 */
package com.dortefen.tradeline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * A layout whose content can be dragged down to leave the page (e.g. the big-picture viewer): past
 * a quarter of the height on release the page is done, else the content slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * The release threshold as a fraction of the height: in a 2000 px layout, a top beyond 500 px
     * finishes the page.
     */
    private static final float FINISH_FRACTION = 0.25f;

    private final ViewDragHelper mDragHelper;
    private SwipeBackListener mListener;
    private View mTarget;
    /**
     * Set on release and cleared on each new capture, so the finish check in onViewPositionChanged
     * acts only during the settle after a release, not while a finger holds the child at the
     * bottom.
     */
    private boolean mReleased;

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor how far the content is dragged, 0 (in place) to 1 (a full height).
         */
        void onViewPositionChanged(float fractionAnchor);

        void onFinish();

        void onViewRelease(int scrollState, boolean isViewReleased);
    }

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                mReleased = false;
                // Only the first child, cached on first use, can be captured; any other children
                // are never dragged.
                return child == target();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the top between 0 and the layout height, so the content cannot move above
                // its place or below the bottom edge.
                return Math.max(0, Math.min(top, getHeight()));
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return 0;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getHeight();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (mListener != null && getHeight() > 0) {
                    // The fraction is top divided by height, capped at 1; for example, a top of
                    // 500 in a 2000 px layout reports 0.25.
                    mListener.onViewPositionChanged(Math.min(1f, top / (float) getHeight()));
                }
                if (mReleased && top >= getHeight() && mListener != null) {
                    mListener.onFinish();
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                mReleased = true;
                boolean finish = releasedChild.getTop() > getHeight() * FINISH_FRACTION;
                // settleCapturedViewAt returns false when the child already sits at the target, so
                // no animation and no further position callback follow; in that case finish is
                // reported here instead.
                if (!mDragHelper.settleCapturedViewAt(0, finish ? getHeight() : 0)
                        && finish && mListener != null) {
                    mListener.onFinish();
                }
                // Starts the draw pass whose computeScroll moves the settle forward.
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (mListener != null) {
                    mListener.onViewRelease(state, mReleased);
                }
            }
        });
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        mListener = listener;
    }

    private View target() {
        if (mTarget == null && getChildCount() > 0) {
            mTarget = getChildAt(0);
        }
        return mTarget;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides on interception, and takes the gesture once a drag of the captured
        // child starts.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Always consuming the event keeps the rest of the gesture coming to the helper after the
        // down event.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the child one step; posting again on each frame continues
        // the animation until it returns false.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
