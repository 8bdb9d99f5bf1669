/*
 * Horizontal scroller that sizes every child to an equal slice of its own measured width and lets
 * the user drag, fling and snap through them. A gesture passes from onInterceptTouchEvent, which
 * claims it once the finger moves past the touch slop, to onTouchEvent, which drags with
 * rubber-band resistance past either end and on release springs back, flings, or posts an
 * AdjustScrollerCommand. computeScroll drives whichever of the two Scrollers is running by feeding
 * position deltas into scrollBy. When a fling ends, the command snaps to the nearest element
 * boundary, and when that snap ends executeArrowTip reports to the IImagePicker listener.
 * mPreviousScrollerX is reset to 0 before each new scroll starts so the first delta is measured
 * from the scroller's start.
 */
package com.dortefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dortefen.basicbusiness.R;

public class ImagePicker extends LinearLayout {
    public static final int DEFAULT_SHOW_COUNT = 4;
    private static final String TAG = "ImagePicker";
    /**
     * Duration of the snap run by AdjustScrollerCommand on mAdjustScroller.
     */
    private static final int SELECTOR_ADJUSTMENT_DURATION_MILLIS = 800;

    /**
     * Divisor applied to the system maximum fling velocity; at 1 the system value is used
     * unchanged.
     */
    private static final int SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT = 1;
    /**
     * Duration of the scroll that brings a child into view.
     */
    private static final int SNAP_SCROLL_DURATION = 300;

    /**
     * Last Scroller x already applied through scrollBy; 0 is treated by computeScroll as "no step
     * applied yet", so it falls back to the scroller's start x.
     */
    private int mPreviousScrollerX;
    private final int mShowImageCount;//显示图片个数

    private AdjustScrollerCommand mAdjustScrollerCommand;

    private float mLastDownEventX;
    private float mLastMotionEventX;

    private Scroller mFlingScroller;
    private Scroller mAdjustScroller;

    /**
     * Scroll position within the current element, kept in [-mElementWidth, mElementWidth] by
     * scrollBy; 0 means the strip rests on an element boundary.
     */
    private int mCurrentScrollOffset = 0;
    /**
     * Set in onMeasure; stays 0 until the first measure pass.
     */
    private int mElementWidth = 0;

    /**
     * mCurrentSize, mUsableSize and mIsAssistant are read only by executeArrowTip to choose the
     * second flag it reports.
     */
    private int mCurrentSize;
    private int mUsableSize;
    private boolean mIsAssistant = false;

    /**
     * Determines speed during touch scrolling
     */
    private VelocityTracker mVelocityTracker;
    /**
     * @see ViewConfiguration#getScaledTouchSlop()
     */
    private int mTouchSlop = 0;
    /**
     * @see ViewConfiguration#getScaledMinimumFlingVelocity()
     */
    private int mMinimumFlingVelocity;
    /**
     * @see ViewConfiguration#getScaledMaximumFlingVelocity()
     */
    private int mMaximumFlingVelocity;

    /**
     * Called from executeArrowTip without a null check, so it must be set before any scroll can
     * finish.
     */
    private IImagePicker mIImagePicker;

    public void setIImagePicker(IImagePicker imagePicker) {
        mIImagePicker = imagePicker;
    }

    public void setUsableSize(int size) {
        mUsableSize = size;
    }

    public void setCurrentSize(int currentSize) {
        mCurrentSize = currentSize;
    }
    public void setIsAssistant(boolean isAssistant) {
        mIsAssistant = isAssistant;
    }

    public int getShowImageCount() {
        return mShowImageCount;
    }

    public ImagePicker(Context context) {
        super(context);
        mShowImageCount = DEFAULT_SHOW_COUNT;
        init(context);
    }

    public ImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypeArray = context.obtainStyledAttributes(attrs, R.styleable.ImagePicker);
        // Falls back to DEFAULT_SHOW_COUNT when the showimagecount attribute is absent.
        mShowImageCount = mTypeArray.getInt(R.styleable.ImagePicker_showimagecount, DEFAULT_SHOW_COUNT);
        mTypeArray.recycle();
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);

        mTouchSlop = ViewConfiguration.getTapTimeout();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity()
                / SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT;

        mFlingScroller = new Scroller(getContext());
        // Snap scroller; the 2.5 factor makes the snap slow down sharply as it nears its target.
        mAdjustScroller = new Scroller(getContext(),
                new DecelerateInterpolator(2.5f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child gets an exact, equal share of the width, e.g. 400 px with 4 shown gives 100
        // px per child; LinearLayout then places children using these measured widths.
        mElementWidth = getMeasuredWidth() / mShowImageCount;

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mElementWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    /**
     * Keeps mCurrentScrollOffset as the scroll position modulo the element width, e.g. with a
     * width of 100, an offset of 90 scrolled by 30 becomes 120, which wraps to 20.
     */
    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);

        mCurrentScrollOffset += x;
        while (mCurrentScrollOffset > mElementWidth) {
            mCurrentScrollOffset -= mElementWidth;
        }
        while (mCurrentScrollOffset < -mElementWidth) {
            mCurrentScrollOffset += mElementWidth;
        }
    }

    /**
     * Runs on each draw pass; the fling scroller takes priority, and the adjust scroller runs only
     * once the fling has finished.
     */
    @Override
    public void computeScroll() {
        Scroller scroller = mFlingScroller;
        if (scroller.isFinished()) {
            scroller = mAdjustScroller;

            if (scroller.isFinished()) {
                return;
            }
        }
        scroller.computeScrollOffset();
        int currentX = scroller.getCurrX();

        // startScroll-based scrolls begin at 0, while a fling begins at the current scrollX; using
        // getStartX makes the first delta relative to the fling's start.
        if (mPreviousScrollerX == 0) {
            mPreviousScrollerX = scroller.getStartX();
        }

        // Scroller positions are absolute, so only the change since the last frame goes to
        // scrollBy, which also updates mCurrentScrollOffset.
        scrollBy(currentX - mPreviousScrollerX, 0);

        mPreviousScrollerX = currentX;

        if (scroller.isFinished()) {
            onScrollerFinished(scroller);
        } else if (scroller.getCurrX() == scroller.getFinalX()) { // can't
            // use
            // scroller.isFinished
            // because it
            // returns
            // false
            // here,
            // looks like a bug
            scroller.forceFinished(true);
            onScrollerFinished(scroller);
        } else {
            // Requests another frame so computeScroll keeps being called until the scroller ends.
            invalidate();
        }
    }

    /**
     * Converts a scroll position into element units and reports direction, a flag and the index of
     * the last visible element. For example, with a width of 100, 4 shown, scrollX 200, 8 images
     * and no assistant mode, pos is 2 and scrollcount is 5; since 2 is not at least 8 - 4, the
     * call is (true, true, 5).
     */
    void executeArrowTip(int scrollOffset) {
        double pos = ((double) (scrollOffset)) / mElementWidth;
        int scrollcount = (int) pos + mShowImageCount - 1;
        // A positive offset reports isLeft true; zero and negative offsets take the else branch
        // with isLeft false.
        if (scrollOffset > 0) { // 手指为向左滑动方式
            if (pos > 1 && pos < mShowImageCount) { // 显示的是在总数大于可显示的且显示的不是第一页
                if (!mIsAssistant) {
                    if (mCurrentSize > mShowImageCount) { // 当用户添加的图大于可显示的
                        if (pos >= (mCurrentSize - mShowImageCount)) {
                            mIImagePicker.OnScrollerFinished(true, false, scrollcount);
                        } else {
                            mIImagePicker.OnScrollerFinished(true, true, scrollcount);
                        }
                    } else {
                        mIImagePicker.OnScrollerFinished(true, false, scrollcount);
                    }
                } else {
                    mIImagePicker.OnScrollerFinished(true, true, scrollcount);
                }
            } else {
                if (pos < mCurrentSize - mShowImageCount) {
                    mIImagePicker.OnScrollerFinished(true, true, scrollcount);
                } else if (!mIsAssistant) {
                    mIImagePicker.OnScrollerFinished(true, false, scrollcount);
                } else {
                    // Exact double comparison; it matches only when the scroll rests exactly on an
                    // element boundary.
                    if (pos == mUsableSize - mShowImageCount) {
                        mIImagePicker.OnScrollerFinished(true, false, scrollcount);
                    } else {
                        mIImagePicker.OnScrollerFinished(true, true, scrollcount);
                    }
                }
            }
        } else { // 手指向右滑动方式
            if (getScrollX() == 0 && mCurrentSize > mShowImageCount) { // 当滑到了最顶端
                mIImagePicker.OnScrollerFinished(false, true, scrollcount);
            } else {
                if (!mIsAssistant) {
                    mIImagePicker.OnScrollerFinished(false, false, scrollcount);
                } else {
                    if (mUsableSize <= mShowImageCount) {
                        mIImagePicker.OnScrollerFinished(false, false, scrollcount);
                    } else {
                        mIImagePicker.OnScrollerFinished(false, true, scrollcount);
                    }
                }
            }
        }
    }

    /**
     * Chains the two phases: the end of a fling triggers the snap, and the end of a snap triggers
     * the listener report.
     */
    private void onScrollerFinished(Scroller scroller) {
        if (scroller == mFlingScroller) {
            postAdjustScrollerCommand(0);
        } else {
            executeArrowTip(getScrollX());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // mLastMotionEventX starts at the down point, so the first drag step in
                    // onTouchEvent also covers the slop distance travelled before interception.
                    mLastMotionEventX = mLastDownEventX = event.getX();
                    boolean finish = mFlingScroller.isFinished();
                    boolean finish2 = mAdjustScroller.isFinished();
                    if (!(finish && finish2)) {
                        mFlingScroller.forceFinished(true);
                        mAdjustScroller.forceFinished(true);
                    }
                    // Returning false lets the DOWN reach children; any running scroll and any
                    // pending snap are stopped so the finger takes over.
                    removeAllCallbacks();
                    return false;

                case MotionEvent.ACTION_MOVE:
                    float currentMoveX = event.getX();
                    int deltaDownX = (int) Math.abs(currentMoveX
                            - mLastDownEventX);
                    // Claims the gesture only for horizontal travel beyond the slop measured from
                    // the down point, which leaves taps for the children.
                    if (deltaDownX > mTouchSlop)
                        return true;
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before onTouchEvent, so a pending snap is cancelled here and then re-posted by
        // onTouchEvent on ACTION_UP if still needed.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeAllCallbacks();
                break;
            case MotionEvent.ACTION_MOVE:
                removeAllCallbacks();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_DOWN:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled())
            return false;

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // The tracker collects every event of the gesture and is recycled on UP or CANCEL.
        mVelocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                // No fling on cancel; bounce back or snap to the nearest boundary.
                if (!dealOutsideScroll() && mFlingScroller.isFinished() && mAdjustScroller.isFinished()) {
                    postAdjustScrollerCommand(0);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_UP:
                // Snap back first when scrolled past either edge.
                if (dealOutsideScroll())
                    break;
                VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity in pixels per second, capped at mMaximumFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                int initialVelocity = (int) velocityTracker.getXVelocity();
                if ((Math.abs(initialVelocity) > mMinimumFlingVelocity)) {
                    // Negated because a leftward finger movement has negative velocity but must
                    // increase scrollX.
                    fling(-initialVelocity);
                } else {
                    if (mFlingScroller.isFinished() && mAdjustScroller.isFinished()) {
                        postAdjustScrollerCommand(0);
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentMoveX = ev.getX();
                // Positive when the finger moves left, which scrolls toward later children.
                int deltaMoveX = (int) (mLastMotionEventX - currentMoveX);
                mLastMotionEventX = currentMoveX;
                if (deltaMoveX < 0) {
                    if (getScrollX() > 0) {
                        scrollBy(deltaMoveX, 0);
                    } else if (getScrollX() > -150) {
                        // Rubber band within 150 px before the start, e.g. at scrollX -75 a step
                        // of -10 becomes -10 * 75 / 150 = -5; integer division reduces small steps
                        // near -150 to 0, so the overscroll stalls there.
                        scrollBy(deltaMoveX * (getScrollX() + 150) / 150, 0);
                    }
                } else if (deltaMoveX > 0) {
                    int width = getWidth() - getPaddingRight();
                    int right = mElementWidth * getChildCount();
                    // Largest in-bounds scrollX, i.e. content width minus the visible width; it is
                    // clamped to 0 when the content fits.
                    int finalRight = right - width;
                    if (finalRight < 0) {
                        finalRight = 0;
                    }
                    int widthOffset = finalRight - getScrollX();
                    if (widthOffset > 0) {
                        // Stops exactly at the edge instead of overshooting it.
                        scrollBy(Math.min(widthOffset, deltaMoveX), 0);
                    } else if (widthOffset + 150 > 0) {
                        widthOffset += 150;
                        // widthOffset is now the remaining slack out of 150 px past the end, e.g.
                        // 75 px past gives 75 and a step of 10 becomes 10 * 75 / 150 = 5.
                        scrollBy(Math.min(widthOffset, deltaMoveX) * widthOffset / 150, 0);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Returns true and starts a 400 ms spring-back on the fling scroller when scrolled past either
     * end, e.g. scrollX -60 scrolls +60 back to 0. Because it uses the fling scroller, its end
     * still triggers the snap.
     */
    private boolean dealOutsideScroll() {
        int scroll = getScrollX();
        if (scroll < 0) {
            mPreviousScrollerX = 0;
            mFlingScroller.startScroll(0, 0, -scroll, 0, 400);
            invalidate();
            return true;
        }
        int width = getMeasuredWidth();
        int right = mElementWidth * getChildCount();
        int finalRight = right - width;
        if (finalRight < 0) {
            finalRight = 0;
        }
        if (scroll > finalRight) {
            mPreviousScrollerX = 0;
            mFlingScroller.startScroll(0, 0, finalRight - scroll, 0, 400);
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * index must be a valid child position. Scrolls just far enough to bring the child fully into
     * view, e.g. with a width of 400, scrollX 0 and a child right edge of 500, it scrolls 100; a
     * fully visible child causes no scroll.
     */
    public void smoothScrollToIndexChild(int index) {
        int scrollX = getScrollX();
        int width = getMeasuredWidth();
        int left = getChildAt(index).getLeft();
        int right = getChildAt(index).getRight();
        if (scrollX + width < right) {
            mPreviousScrollerX = 0;
            mFlingScroller.forceFinished(true);
            mAdjustScroller.forceFinished(true);
            mFlingScroller.startScroll(0, 0, right - scrollX - width, 0, SNAP_SCROLL_DURATION);
        } else if (scrollX > left) {
            mPreviousScrollerX = 0;
            mFlingScroller.forceFinished(true);
            mAdjustScroller.forceFinished(true);
            mFlingScroller.startScroll(0, 0, -(scrollX - left), 0, SNAP_SCROLL_DURATION);
        }
        invalidate();
    }

    private void fling(int velocityX) {
        mPreviousScrollerX = 0;
        Scroller scroller = mFlingScroller;
        int width = getWidth();
        int right = mElementWidth * getChildCount();
        int finalRight = right - width;
        // Scroller works in absolute positions here, limited to 0 through finalRight.
        scroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0, finalRight, 0, 0);
        invalidate();
    }

    /**
     * Reuses one Runnable and removes it before reposting, so at most one snap is pending.
     */
    private void postAdjustScrollerCommand(int delayMillis) {
        if (mAdjustScrollerCommand == null) {
            mAdjustScrollerCommand = new AdjustScrollerCommand();
        } else {
            removeCallbacks(mAdjustScrollerCommand);
        }
        postDelayed(mAdjustScrollerCommand, delayMillis);
    }

    private void removeAllCallbacks() {
        if (mAdjustScrollerCommand != null) {
            removeCallbacks(mAdjustScrollerCommand);
        }
    }

    /**
     * Snaps to the nearer element boundary, e.g. with a width of 100 an offset of 30 scrolls back
     * 30, while an offset of 70 becomes -30 and scrolls forward 30.
     */
    class AdjustScrollerCommand implements Runnable {
        @Override
        public void run() {
            mPreviousScrollerX = 0;

            if (mCurrentScrollOffset == 0) {
                // Already aligned, so no snap is needed and the listener is told directly.
                executeArrowTip(getScrollX());
                return;
            }

            int scrollOffset = mCurrentScrollOffset;

            if (Math.abs(scrollOffset) > mElementWidth / 2) {
                scrollOffset += (scrollOffset > 0) ? -mElementWidth : mElementWidth;
            }

            mAdjustScroller.startScroll(0, 0, -scrollOffset, 0, SELECTOR_ADJUSTMENT_DURATION_MILLIS);
            invalidate();
        }
    }

    public interface IImagePicker {
        /**
         * isLeft is true for positive scroll positions; scrollcount is the index of the last
         * visible element.
         */
        void OnScrollerFinished(Boolean isLeft, Boolean isPrevious, int scrollcount);
    }
}
