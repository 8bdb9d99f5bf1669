/*
 * Moves the content and a header together by one offset, applied to both only as a translation. A
 * downward drag past the touch slop is taken from the content in onInterceptTouchEvent once
 * canPull agrees. onTouchEvent then turns the finger's travel into an offset of half that
 * distance. On release, an offset at or past the header height is held at that height and a
 * refresh starts; anything shorter snaps back to zero. mState and mDragging are shared by both
 * touch methods, and setState reports each real change to onStateChanged.
 */
package com.dortefen.todaynews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh: the layout's content (its child from the layout file) can be pulled down while
 * the {@link PtrHandler} allows it; released past the header's height it stays open at that
 * height and the handler's onRefreshBegin runs, until {@link #refreshComplete()} closes it.
 * Subclasses give the header and show the states.
 */
public class WubaPtrFrameLayout extends FrameLayout {

    /**
     * These values are what getState returns and what onStateChanged receives; subclasses switch
     * on them to show the header's text or animation.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;

    /**
     * Divides the finger's travel, so the content moves half as far as the finger.
     */
    private static final float RESISTANCE = 2f;

    private View mContent;
    private View mHeader;
    private int mHeaderHeight;
    private PtrHandler mPtrHandler;
    private int mState = STATE_IDLE;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private int mOffset;

    public WubaPtrFrameLayout(Context context) {
        this(context, null);
    }

    public WubaPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WubaPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Fixed at 60dp in pixels. It is used both as the header's height and as the pull distance
        // that arms a refresh; at density 3 it is 180px.
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first inflated child becomes the content; without one, mContent stays null
            // and canPull never lets a pull start. Headers added later by setHeaderView are
            // appended, so they never take index 0.
            mContent = getChildAt(0);
        }
    }

    public void setHeaderView(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        // Places the new header by the current offset; at rest that is a full header height above
        // the top, so it is hidden until pulled.
        applyOffset();
    }

    public View getHeaderView() {
        return mHeader;
    }

    public View getContentView() {
        return mContent;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    public int getState() {
        return mState;
    }

    /** Opens the header and refreshes as if pulled, unless a refresh is running. */
    public void autoRefresh() {
        if (mState == STATE_REFRESHING) {
            return;
        }
        // Opens the header at full height without asking the handler's checkCanDoRefresh, then
        // starts the refresh as a release would.
        setOffset(mHeaderHeight);
        startRefresh();
    }

    /** Ends the running refresh and closes the header. */
    public void refreshComplete() {
        if (mState == STATE_REFRESHING) {
            onRefreshComplete();
        }
        // Reached even when no refresh was running, so any pull state is reset and the header
        // closed.
        setState(STATE_IDLE);
        setOffset(0);
    }

    private void startRefresh() {
        // The state is set before the handler runs, so isRefreshing is already true inside
        // onRefreshBegin, and canPull refuses new pulls until refreshComplete.
        setState(STATE_REFRESHING);
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private boolean canPull() {
        return mState != STATE_REFRESHING && mPtrHandler != null && mContent != null
                && mPtrHandler.checkCanDoRefresh(this, mContent, mHeader);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop can start a drag. Once mDragging is true,
                // this returns true and the rest of the gesture goes to onTouchEvent instead of
                // the content.
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Claiming the down makes this layout receive the rest of the gesture when no
                // child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Repeated here because events reach this method directly when no child handled
                // the down, in which case the intercept check may not have armed the drag.
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Measured from the original down point, so the slop is included. With a 180px
                    // header, a finger 400px below gives 200, which arms the refresh, while 300px
                    // gives 150 and stays STATE_PULL. Moving back above the down point clamps the
                    // offset at 0.
                    setOffset((int) Math.max(0, (ev.getY() - mDownY) / RESISTANCE));
                    setState(mOffset >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A release at 200px snaps back to 180 and refreshes; at 150px the header
                    // closes and the state returns to idle.
                    if (mOffset >= mHeaderHeight) {
                        setOffset(mHeaderHeight);
                        startRefresh();
                    } else {
                        setState(STATE_IDLE);
                        setOffset(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        applyOffset();
    }

    private void applyOffset() {
        if (mContent != null) {
            mContent.setTranslationY(mOffset);
        }
        if (mHeader != null) {
            // Keeps the header's bottom edge on the content's top edge: with a 180px header,
            // offset 0 puts it at -180 and offset 180 at 0.
            mHeader.setTranslationY(mOffset - mHeaderHeight);
        }
    }

    private void setState(int state) {
        // Repeated moves within the same state do not call onStateChanged again.
        if (mState != state) {
            mState = state;
            onStateChanged(state);
        }
    }

    /** The pull changed its state; the header shows it. */
    protected void onStateChanged(int state) {
    }

    /** A refresh ended (before the header closes). */
    protected void onRefreshComplete() {
    }
}
