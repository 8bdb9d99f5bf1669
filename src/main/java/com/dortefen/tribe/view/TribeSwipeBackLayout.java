/*
 * Lets the user drag the first child of this RelativeLayout sideways between a hidden position
 * (left edge at minus its own measured width) and a shown position 15dp from the left, with its
 * top locked at 0. Horizontal moves past 10px are intercepted from children. onTouchEvent then
 * feeds ViewDragHelper and also snaps by drag direction, and release snaps the same way through
 * the callback. Every snap starts a smoothSlideViewTo animation, which computeScroll drives frame
 * by frame, and queues a message that writes the same target into the child's leftMargin.
 * onMeasure supplies the width used as the hidden offset.
 */
package com.dortefen.tribe.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import com.dortefen.tribe.base.utils.WubaHandler;
import com.dortefen.tribe.utils.ScreenUtils;

public class TribeSwipeBackLayout extends RelativeLayout {

    private View subView;
    private static final int CHANGE_VIEW = 1;
    /**
     * 15dp converted to pixels; the left position of the first child when shown.
     */
    private int px15;
    /**
     * Measured width of the first child, refreshed by each onMeasure; its negative is both the
     * hidden left position and the drag clamp limit.
     */
    private int mSubViewWidth = 0;
    /**
     * Coordinates of the previous intercepted event, used to compare movement in x and y step by
     * step.
     */
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;
    /**
     * x at ACTION_DOWN; total horizontal travel is measured from here in both touch methods.
     */
    private int mKeyDownX = 0;
    /**
     * Pixel distance that travel must exceed before intercepting or snapping.
     */
    private int mDeltaXDistance = 10;
    private int CURRENT_STATE;
    private ViewDragHelper mHelper;
    /**
     * Last height forced on this layout in onMeasure; stays 0 until a ViewGroup child has a
     * nonzero measured height.
     */
    private int mCurrentHeight;

    public TribeSwipeBackLayout(Context context,AttributeSet attrs) {
        super(context,attrs);
        px15 = ScreenUtils.dip2px(context, 15);
        // Sensitivity 1.0 keeps the helper's default touch slop; tracking all edges lets
        // onEdgeDragStarted capture the first child from any border.
        mHelper = ViewDragHelper
                .create(this, 1.0f, mDragHelperCallback);
        mHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_ALL);
    }

    public TribeSwipeBackLayout(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            boolean intercept = false;

            switch(ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    intercept = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    mKeyDownX = x;
                    break;
                // Compares movement since the previous event, not since down, so whether a drag is
                // intercepted can change as its direction changes.
                case MotionEvent.ACTION_MOVE:
                    int deltaX = x - mLastXIntercept;
                    int deltaY = y - mLastYIntercept;
                    if(Math.abs(deltaX)>Math.abs(deltaY)) {
                        intercept = true;
                    } else {
                        intercept = false;
                    }
                    break;
                default:
            }
            // Stored on every action so the next MOVE measures only the latest step.
            mLastXIntercept = x;
            mLastYIntercept = y;
            // Example: down at (100,100), then a move to (108,103) is mostly horizontal but has
            // only 8px of travel, so it passes through; a further move to (115,104) has 15px of
            // travel and is intercepted.
            if(intercept && Math.abs(x-mKeyDownX) > mDeltaXDistance) {
                return true;
            } else {
                return false;
            }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
            //1.获取当前内容view的发布紧挨着top
            int top = subView.getTop();
            float y = event.getY();

            //2.点击显示内容区域并且移动的时候才传递
            if(y > top) {
                mHelper.processTouchEvent(event);
            }

            //3.防止在快速点击的时候来回切换
            if(event.getAction() == MotionEvent.ACTION_MOVE) {
                // Measured from the down position, so every MOVE beyond 10px issues the snap
                // again; with down at 100, x 112 shows and x 88 hides.
                int deltaX = (int)event.getX() - mKeyDownX;
                if(deltaX > mDeltaXDistance) {
                    slideRightToShowComment();
                } else if(deltaX < -mDeltaXDistance) {
                    slideLeftToHideComment();
                }
            }
            // Always consumes the event so the rest of the gesture keeps arriving here.
            return true;
    }

    private final ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {
            // Single-slot array holding the child's left at capture, read by the clamp and release
            // callbacks.
            final int[] onViewTouchedLeft = new int[1];

            @Override
            public boolean tryCaptureView(@NonNull View view, int i) {
                // Any touched child can be captured, not only the first one.
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Drags keep left in [-mSubViewWidth, 0], or up to the left at capture when that is
                // larger. With a width of 300 captured at 0, left 40 becomes 0 and -350 becomes -300.
                int maxLeft = Math.max(0, onViewTouchedLeft[0]);
                if(left > maxLeft){
                    return maxLeft;
                }else {
                    return Math.max(left, -mSubViewWidth);
                }

            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                // Keeps the captured child's top at 0, so drags move it horizontally only.
                return 0;
            }

            @Override
            public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
                onViewTouchedLeft[0] = capturedChild.getLeft();
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // Edge drags always capture child 0, whichever edge was touched.
                mHelper.captureChildView(getChildAt(0), pointerId);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                int left = releasedChild.getLeft();
                // Direction is judged only from the left at capture, with no regard to velocity;
                // captured at 45 and released at 30 gives -15, so it hides.
                if((left - onViewTouchedLeft[0]) < 0) { //视图向左移动
                    slideLeftToHideComment();
                } else if((left - onViewTouchedLeft[0]) > 0) { //视图向右移动
                    slideRightToShowComment();
                } else {
                    CURRENT_STATE = 0;//在中间状态
                }
                TribeSwipeBackLayout.this.invalidate();
            }
    };

    /**
     * 滑动到左侧藏起来
     */
    public void slideLeftToHideComment() {
        // CURRENT_STATE is kept per instance: -1 hidden, 1 shown, 0 released
        // without moving.
        CURRENT_STATE = -1;

        // The animation offsets the view now; the queued leftMargin write records the same left in
        // its layout params, so a later layout pass positions the child from the same value.
        mHelper.smoothSlideViewTo(getChildAt(0), -mSubViewWidth, 0);
        dragWithoutFocusChanged(getChildAt(0), -mSubViewWidth);
    }

    /**
     * 滑动到右侧显示出来
     */
    public void slideRightToShowComment() {
        CURRENT_STATE = 1;

        // The shown position is px15 rather than 0, so the child stays inset from the left edge.
        mHelper.smoothSlideViewTo(getChildAt(0), px15, 0);
        dragWithoutFocusChanged(getChildAt(0), px15);
    }

    /**
     * 继续执行过渡动画(没有动画则自动停止运行)
     */
    @Override
    public void computeScroll() {
        // continueSettling advances one frame and returns true while the slide is still running;
        // invalidating schedules another draw and thus another call here.
        if (mHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * 处理测量
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //1.获取视图的高度
        int tempHeight = 0;
        // Runs before super.onMeasure, so these are heights from the previous pass; the last
        // ViewGroup child wins and other children are ignored.
        for(int count = 0; count < getChildCount(); count++) {
            if(getChildAt(count) instanceof ViewGroup) {
                tempHeight = getChildAt(count).getMeasuredHeight();
            }
        }

        // Example: a ViewGroup child measured at 240px last pass while mCurrentHeight was 0 stores
        // 240 and forces an exact 240px spec.
        if(tempHeight != 0 && tempHeight != mCurrentHeight) {
            mCurrentHeight = tempHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mCurrentHeight, MeasureSpec.EXACTLY);
        }
        //防止View被侧滑以后重新布置，保持原有大小
        if(heightMeasureSpec < 0 && mCurrentHeight > 0) {
            // A negative spec is AT_MOST mode, whose flag is the sign bit; it is replaced by the
            // stored exact height, while UNSPECIFIED and EXACTLY specs are non-negative and pass
            // unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mCurrentHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //获取到一级菜单的宽度
        if(getChildCount() >= 1) {
            mSubViewWidth = getChildAt(0).getMeasuredWidth();
        } else {
            // With no children the hidden offset is 0, so hiding leaves the left at 0.
            mSubViewWidth = 0;
        }
    }

    /**
     * Applies queued margin changes: for CHANGE_VIEW, arg2 becomes the leftMargin of the view in
     * obj, whose params must be RelativeLayout.LayoutParams.
     */
    private WubaHandler mWubaHandler = new WubaHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == CHANGE_VIEW) {
                ViewGroup.LayoutParams layoutParams = ((View)msg.obj).getLayoutParams();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.leftMargin = msg.arg2;
                ((View)msg.obj).setLayoutParams(params);
            }
        }

        @Override
        public boolean isFinished() {
            return false;
        }
    };

    /**
     * 非焦点的情况下改变了边距
     * @param changeView
     * @param leftMargin
     */
    private void dragWithoutFocusChanged(View changeView, int leftMargin) {
        // A zero delay still queues the change, so it runs after the current call returns, not
        // during the touch or slide that requested it.
        Message message = new Message();
        message.what = CHANGE_VIEW;
        message.arg2 = leftMargin;
        message.obj = changeView;
        mWubaHandler.sendMessageDelayed(message, 0);
    }

    /**
     * 如果已经隐藏了,显示出来
     */
    public void showIfAlreadyHide() {
        // Only the hidden state (-1) slides the view to the shown position; 0 and 1 leave it where
        // it is.
        switch (CURRENT_STATE) {
            case -1://到左边移动
                CURRENT_STATE = 1;
                mHelper.smoothSlideViewTo(getChildAt(0), px15, 0);
                dragWithoutFocusChanged(getChildAt(0), px15);
                break;
            case 0://还原状态显示
                break;
            case 1:
                break;
        }
    }

    public void setSubView(View subView) {
        // Read on every onTouchEvent for its top, so it must be set before touches arrive.
        this.subView = subView;
    }
}
