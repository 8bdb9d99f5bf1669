/*
 * Lays out a horizontal row whose content view can be dragged left to reveal an action view placed
 * after it, using ViewDragHelper. addSwipeView must run before the first measure: it adds the two
 * children, and onMeasure sizes the action view to fix how far the content may travel. Touches
 * reach the drag helper only while swiping is enabled. The callback moves both views together,
 * tracks the revealed width in draggedX, and on release chooses open or close from the fling speed
 * or from half the width. openActionMenu and closeActionMenu start a settle animation that
 * computeScroll advances frame by frame, and they report to the optional listener.
 */
package com.dortefen.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 侧滑显示操作菜单的布局
 */
public class SwipeLayout extends LinearLayout {

    /**
     * Fling threshold for onViewReleased, in the pixels-per-second units ViewDragHelper reports; a
     * release faster than this in either direction decides open or close no matter how much of the
     * menu shows.
     */
    private final double AUTO_OPEN_SPEED_LIMIT = 800.0;

    private View mContentView;
    private View mActionView;
    /**
     * 拖拽工具类
     */
    private ViewDragHelper viewDragHelper;
    /**
     * 拖拽的距离（最大距离等于actionView的宽度）
     */
    private int dragDistance;
    /**
     * 滑动距离
     */
    private int draggedX;
    /** 判断能否滑动 */
    private boolean isCanSwipe = false;

    /** 超过该滑动距离后请求父布局不再拦截触摸事件 */
    private final int MIN_SCROLLED_DISTANCE;

    /** 打开Menu或者关闭状态回调 */
    private IActionMenuStatusChange mIActionMenuStatusChange;

    public interface IActionMenuStatusChange {
        /**
         * menu打开事件回调
         */
        void onActionMenuOpened(View menu);

        /**
         * menu关闭事件回调
         */
        void onActionMenuClosed(View menu);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());
        // Touch slop in pixels; onTouchEvent compares the revealed width against it before asking
        // the parent to stop intercepting.
        MIN_SCROLLED_DISTANCE = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public void addSwipeView(View contentView, View actionView) {
        this.mContentView = contentView;
        this.mActionView = actionView;
        // If the action view has no params of its own, it takes the content view's LayoutParams
        // object, so both share it.
        if(this.mActionView.getLayoutParams() == null){
            this.mActionView.setLayoutParams(this.mContentView.getLayoutParams());
        }
        // Content goes first, so the action view sits to its right in the horizontal row, outside
        // the visible area when the content fills the width.
        addView(mContentView);
        addView(mActionView);
    }

    @Override
    protected void onFinishInflate() {
    }

    public View getContentView() {
        return mContentView;
    }

    public boolean isCanSwipe() {
        return isCanSwipe;
    }

    public void setCanSwipe(boolean canSwipe) {
        isCanSwipe = canSwipe;
    }

    public void setIActionMenuStatusChangeListener(IActionMenuStatusChange listener) {
        mIActionMenuStatusChange = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The action view is measured again with unlimited width and the row's exact height, so
        // its natural width becomes dragDistance; mActionView must already be set by addSwipeView.
        mActionView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        dragDistance = mActionView.getMeasuredWidth();
    }

    //打开Menu
    public boolean openActionMenu() {
        // Settles the content at left -dragDistance, and onViewPositionChanged moves the action
        // view alongside. The listener fires when the slide starts, not when it ends; the returned
        // flag is true while the slide still needs frames.
        boolean result = viewDragHelper.smoothSlideViewTo(mContentView, -dragDistance, 0);
        ViewCompat.postInvalidateOnAnimation(this);
        if (mIActionMenuStatusChange != null) {
            mIActionMenuStatusChange.onActionMenuOpened(mActionView);
        }
        return result;
    }

    //关闭Menu
    public boolean closeActionMenu() {
        // Works like opening but slides back to left 0; the close callback also fires at the start
        // of the slide.
        boolean result = viewDragHelper.smoothSlideViewTo(mContentView, 0, 0);
        ViewCompat.postInvalidateOnAnimation(this);
        if (mIActionMenuStatusChange != null) {
            mIActionMenuStatusChange.onActionMenuClosed(mActionView);
        }
        return result;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Both children may be grabbed, so the user can drag either the content or the
            // revealed menu.
            return child == mContentView || child == mActionView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            draggedX = left;
            if (changedView == mContentView) {
                //处理contentView的dragX，ActionView的dragX值
                draggedX = Math.abs(left);
                // Moving one child by dx moves the other by the same dx, which keeps the action
                // view flush against the content's right edge.
                mActionView.offsetLeftAndRight(dx);
            } else {
                //处理ActionView的dragX，contentView的dragX值
                draggedX = (getPaddingLeft() + mContentView.getMeasuredWidth()) - Math.abs(left);

                // For the action view, the revealed width is its distance from the content's
                // laid-out right edge: with paddingLeft 0, content width 1080 and action left 900,
                // draggedX is 180.
                mContentView.offsetLeftAndRight(dx);
            }
            // A GONE action view is made visible on the first movement, so the drag reveals it.
            if (mActionView.getVisibility() == GONE) {
                mActionView.setVisibility(VISIBLE);
            }
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With paddingLeft 0 and dragDistance 200, a proposed left of -250 clamps to -200 and
            // a left of 30 clamps to 0.
            if (child == mContentView) {
                //滑动contentView的水平范围  最大不能大于菜单的宽带 最小不能小于0  child滑动的距离从0开始
                return Math.min(Math.max(-getPaddingLeft() - dragDistance, left), 0);
            } else {
                //滑动ActionView的水平范围
                int min = getPaddingLeft() + mContentView.getMeasuredWidth() - dragDistance;
                int max = getPaddingLeft() + mContentView.getMeasuredWidth();
                // Keeps the action view between its hidden spot at the content's right edge and
                // fully revealed, dragDistance to the left of that spot.
                return Math.min(Math.max(left, min), max);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets ViewDragHelper start a horizontal drag once touch slop is
            // passed; before the first measure it is 0.
            return dragDistance;
        }


        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            super.onViewReleased(child, xvel, yvel);
            // A rightward fling faster than 800 closes and a leftward one opens; otherwise the
            // menu opens if at least half shows. With dragDistance 200, draggedX 120 opens and 90
            // closes, and the half uses integer division.
            boolean condition = xvel > AUTO_OPEN_SPEED_LIMIT ? false : (xvel < -AUTO_OPEN_SPEED_LIMIT ? true
                    : draggedX >= (dragDistance / 2));
            if (condition) {
                openActionMenu();
            } else {
                closeActionMenu();
            }
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping disabled, interception falls back to LinearLayout's default, so children
        // get the touches.
        if (isCanSwipe && viewDragHelper.shouldInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isCanSwipe){
            // Returning false hands the gesture to the parent while swiping is off.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Once the revealed width passes touch slop, the parent (such as a scrolling list)
                // is told to stop intercepting, so the horizontal drag is not taken over; UP and
                // CANCEL give interception back.
                if(Math.abs(draggedX) > MIN_SCROLLED_DISTANCE) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        viewDragHelper.processTouchEvent(event);
        // Claiming every event keeps the rest of the gesture coming here for the drag helper.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A layout pass puts the children back at their laid-out positions, so the revealed width
        // is reset to match.
        draggedX = 0;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances the slide started by open or close and returns true while it
        // is still moving, so another frame is requested until it stops.
        if(viewDragHelper.continueSettling(true)){
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
