/*
 * Turns pages by pulling a hosted web view past its top or bottom edge. Touches go through
 * onInterceptTouchEvent and onTouchEvent into checkStartDrag, which starts a pull only towards an
 * edge the page has reached. pullEvent then scrolls this layout by half the finger travel and
 * moves the state from PULL_TO_PAGE to RELEASE_TO_PAGE. onRelease either enters PAGING and calls
 * the page listener, or springs back. While PAGING every touch passes through until the host calls
 * onPageComplete, whose spring back ends at scroll 0 in onResetFinished, resetting both loading
 * layouts.
 */
package com.dortefen.views.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.android.web.webview.WubaWebView;

/**
 * Holds a page (the {@link WubaWebView} declared inside it) between a header and a footer
 * {@link LoadingLayout}. Pulling down at the top of the page, or up at its bottom, past the
 * header/footer height turns the page: the listener is told, and the host calls
 * {@link #onPageComplete(boolean)} when the turn is done (true) or refused (false).
 */
public class PullToPageContentView<T extends View> extends LinearLayout {

    /**
     * Which ends may be pulled; DISABLED makes both touch methods return false at once.
     * mCurrentPull reuses the two single-end values to name the end being pulled.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnPageListener<V extends View> {
        void onPullDownToPage(PullToPageContentView<V> pullToPageContent);

        void onPullUpToPage(PullToPageContentView<V> pullToPageContent);
    }

    public interface OnPagedResetListener<V extends View> {
        void onPagedResetFinish(PullToPageContentView<V> pullToPageContent);
    }

    /**
     * Scroll is finger travel divided by this, rounded: moving 150px down gives a scroll of -75.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Milliseconds for every animated scroll, both the spring back and the move that holds the
     * header or footer open.
     */
    private static final int RESET_DURATION = 250;

    /**
     * PULL_TO_PAGE and RELEASE_TO_PAGE are set only by pullEvent, PAGING only by onRelease, and
     * RESET only by onResetFinished.
     */
    private enum State {RESET, PULL_TO_PAGE, RELEASE_TO_PAGE, PAGING}

    private Mode mMode = Mode.BOTH;
    private State mState = State.RESET;
    /** Which end is being pulled: PULL_FROM_START (header) or PULL_FROM_END (footer). */
    private Mode mCurrentPull = Mode.PULL_FROM_START;

    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private WubaWebView mPagableView;
    private boolean mHeaderEmpty;
    private boolean mFooterEmpty;

    private final int mTouchSlop;
    private ValueAnimator mScrollAnimator;
    private float mInitialMotionY;
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    /**
     * Set by springBack, then read and cleared once in onResetFinished.
     */
    private boolean mNotifyResetOnFinish;

    private OnPageListener<T> mOnPageListener;
    private OnPagedResetListener<T> mOnPagedResetListener;

    public PullToPageContentView(Context context) {
        this(context, null);
    }

    public PullToPageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, Mode.PULL_FROM_START);
        mFooterLayout = new LoadingLayout(context, Mode.PULL_FROM_END);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first WubaWebView child is taken. Without one, getRefreshableView is null, no
        // edge counts as reached, and no pull ever starts.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WubaWebView) {
                mPagableView = (WubaWebView) child;
                // the page takes the height left between the (hidden) header and footer
                child.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
                break;
            }
        }
        // Added after inflation, so the header sits before and the footer after all declared
        // children.
        addView(mHeaderLayout, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // header above and footer below the visible area: the page fills the view
        int headerHeight = mHeaderLayout.getHeight();
        int footerHeight = mFooterLayout.getHeight();
        // Comparing first avoids calling setPadding on every layout, since setPadding requests
        // another layout pass. With a header 80 and a footer 60 high, the padding becomes -80 at
        // the top and -60 at the bottom.
        if (getPaddingTop() != -headerHeight || getPaddingBottom() != -footerHeight) {
            setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
        }
    }

    /** The page held: the web view declared inside this view. */
    public WubaWebView getPagableView() {
        return mPagableView;
    }

    @SuppressWarnings("unchecked")
    public T getRefreshableView() {
        // Unchecked cast: T has to be the type that getSweetWebView returns, or callers of this
        // method fail with a ClassCastException.
        return mPagableView == null ? null : (T) mPagableView.getSweetWebView();
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        // Null maps to DISABLED, so the mode checks never see null.
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public void setOnPageListener(OnPageListener<T> listener) {
        mOnPageListener = listener;
    }

    public void setOnPagedResetListener(OnPagedResetListener<T> listener) {
        mOnPagedResetListener = listener;
    }

    // ---- header / footer texts ----

    public void setHeaderPullLabel(CharSequence label) {
        mHeaderLayout.setPullLabel(label);
    }

    public void setFooterPullLabel(CharSequence label) {
        mFooterLayout.setPullLabel(label);
    }

    /** First page: nothing above, the header shows nothing and pulling down does not turn. */
    public void setHeaderEmpty() {
        // A pull down still scrolls the header; only onRelease refuses the turn.
        mHeaderEmpty = true;
        mHeaderLayout.hideAllViews();
    }

    public void resumeHeader() {
        mHeaderEmpty = false;
        mHeaderLayout.showInvisibleViews();
    }

    /** Last page: nothing below, the footer shows nothing and pulling up does not turn. */
    public void setFooterEmpty() {
        mFooterEmpty = true;
        mFooterLayout.hideAllViews();
    }

    public void resumeFooter() {
        mFooterEmpty = false;
        mFooterLayout.showInvisibleViews();
    }

    /**
     * Ends a turn started by the listener: with paged true the view springs back and then tells
     * the reset listener (the host loads the new page); with false it only springs back.
     */
    public void onPageComplete(boolean paged) {
        springBack(paged);
    }

    // ---- touch ----

    private boolean isReadyForPullStart() {
        View view = getRefreshableView();
        // At the top means the view cannot scroll up any further.
        return view != null && !view.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        View view = getRefreshableView();
        return view != null && !view.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While PAGING nothing is intercepted, so the page keeps every touch until onPageComplete.
        if (mMode == Mode.DISABLED || mState == State.PAGING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the DOWN point is recorded here, so the slop is measured from it.
                // mInitialMotionY keeps it as the zero point of the pull.
                mInitialMotionY = mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the page, which then receives a
        // CANCEL.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == State.PAGING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                mIsBeingDragged = false;
                // Claiming DOWN keeps the later events of a gesture that no child handled coming
                // to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // the page did not take the gesture: this view starts the pull itself
                    checkStartDrag(event);
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Starts a pull when the finger moved past the slop towards an end the page has reached. */
    private void checkStartDrag(MotionEvent event) {
        // With a slop of 16 and DOWN at y 100, a MOVE to 120 gives dy 20 and starts a pull from
        // the start. The first scroll is then (100-120)/2 = -10, so the slop distance counts
        // towards the pull.
        float dy = event.getY() - mLastMotionY;
        if (Math.abs(dy) > mTouchSlop) {
            if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                mCurrentPull = Mode.PULL_FROM_START;
                mLastMotionY = event.getY();
                mIsBeingDragged = true;
            } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                mCurrentPull = Mode.PULL_FROM_END;
                mLastMotionY = event.getY();
                mIsBeingDragged = true;
            }
        }
    }

    private void pullEvent() {
        int scroll;
        LoadingLayout layout;
        if (mCurrentPull == Mode.PULL_FROM_START) {
            // The min with 0 clamps: moving back above the starting point leaves the scroll at 0
            // and never reveals the footer. The max below does the same for a pull up.
            scroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            layout = mHeaderLayout;
        } else {
            scroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            layout = mFooterLayout;
        }
        scrollTo(0, scroll);
        int size = layout.getContentSize();
        // With a content size of 0 the layout only scrolls. The state never reaches
        // RELEASE_TO_PAGE, so releasing springs back.
        if (size > 0) {
            float scale = Math.abs(scroll) / (float) size;
            layout.onPull(scale);
            // Progress is capped at 100 even when the pull goes past the layout's height.
            layout.mHeaderProgress.setProgress(Math.min(100, Math.round(scale * 100)));
            // With a size of 100, a scroll of -80 gives PULL_TO_PAGE, then -120 gives
            // RELEASE_TO_PAGE, and going back to -90 returns to PULL_TO_PAGE. RELEASE_TO_PAGE is
            // entered only from PULL_TO_PAGE.
            if (mState != State.PULL_TO_PAGE && size >= Math.abs(scroll)) {
                setState(State.PULL_TO_PAGE);
            } else if (mState == State.PULL_TO_PAGE && size < Math.abs(scroll)) {
                setState(State.RELEASE_TO_PAGE);
            }
        }
    }

    private void onRelease() {
        boolean empty = mCurrentPull == Mode.PULL_FROM_START ? mHeaderEmpty : mFooterEmpty;
        // A turn needs the release state, an end that is not marked empty, and a listener; in
        // every other case the view springs back without notice.
        if (mState == State.RELEASE_TO_PAGE && !empty && mOnPageListener != null) {
            setState(State.PAGING);
            LoadingLayout layout = mCurrentPull == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
            int size = layout.getContentSize();
            // Holds the header (-size) or footer (+size) fully shown while the host loads. The
            // state is already PAGING, so touches pass through meanwhile.
            smoothScrollTo(mCurrentPull == Mode.PULL_FROM_START ? -size : size);
            if (mCurrentPull == Mode.PULL_FROM_START) {
                // The listener runs while the hold animation has started. The view stays in PAGING
                // until the host calls onPageComplete.
                mOnPageListener.onPullDownToPage(this);
            } else {
                mOnPageListener.onPullUpToPage(this);
            }
        } else {
            springBack(false);
        }
    }

    private void setState(State state) {
        mState = state;
        // Pull states only update the layout of the end being pulled.
        LoadingLayout layout = mCurrentPull == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
        switch (state) {
            case PULL_TO_PAGE:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_PAGE:
                layout.releaseToRefresh();
                break;
            case PAGING:
                layout.refreshing();
                break;
            case RESET:
            default:
                // Resetting touches both layouts, whichever end was pulled.
                mHeaderLayout.reset();
                mFooterLayout.reset();
                break;
        }
    }

    /** Springs back to the page; at the end the state resets (and the reset listener hears of a turn). */
    private void springBack(boolean paged) {
        mNotifyResetOnFinish = paged;
        // Set before the scroll, because smoothScrollTo finishes at once, on this call, when the
        // view is already at 0.
        mResetting = true;
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            // Listeners are removed before cancel, since cancel fires onAnimationEnd. That would
            // run onScrollFinished for the old move and clear the field after the new animator is
            // stored.
            mScrollAnimator.removeAllListeners();
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
        int start = getScrollY();
        // Nothing to animate, so the end handling runs immediately.
        if (start == y) {
            onScrollFinished();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, y);
        animator.setDuration(RESET_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mScrollAnimator = null;
                onScrollFinished();
            }
        });
        mScrollAnimator = animator;
        animator.start();
    }

    private void onScrollFinished() {
        // Resets only a spring back that reached 0. The hold move from onRelease ends here with
        // mResetting false and does nothing.
        if (mResetting && getScrollY() == 0) {
            mResetting = false;
            onResetFinished();
        }
    }

    private boolean mResetting;

    private void onResetFinished() {
        // Read and cleared before the reset and the listener, so a later spring back that turns
        // nothing does not notify again.
        boolean notify = mNotifyResetOnFinish;
        mNotifyResetOnFinish = false;
        setState(State.RESET);
        if (notify && mPagableView != null) {
            // the host hid the old page while turning; the new one shows in the same view
            mPagableView.setVisibility(View.VISIBLE);
        }
        if (notify && mOnPagedResetListener != null) {
            mOnPagedResetListener.onPagedResetFinish(this);
        }
    }
}
