/*
 * Lets the user drag this layout's content sideways when a touch starts on its first child, by
 * scrolling the whole layout with scrollBy. dispatchTouchEvent hit-tests that child on each down
 * event, sets mChildIsOnTouch and tells the optional listener. While that flag is set, the gesture
 * detector decides interception and onScroll moves and clamps the scroll. On up or cancel the
 * horizontal scroll is saved with saveMoveViewScrollX, and onFinishInflate restores it from
 * getMoveViewScrollX.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.utils.WubaPersistentUtils;

/**
 * 
 * @description 实现滑动的相对布局
 */
public class GestureMoveView extends RelativeLayout {
    public static final String TAG = "GestureMoveView";

    private GestureDetector mGestureDetector;

    /**
     * True while the current gesture began inside the first child's hit rectangle; each down event
     * resets it.
     */
    private boolean mChildIsOnTouch;
    private final Rect mTempRect = new Rect();
    private float mLastDownEventX;
    private int mTouchSlop;

    public interface onTouchEventListener{
        void onTouchUp();
        void onTouchDown();
    }

    private onTouchEventListener touchEventListener;
    public void setOnTouchEventListener(onTouchEventListener touchEventListener){
        this.touchEventListener = touchEventListener;
    }

    public GestureMoveView(Context context) {
        this(context, null);
    }

    public GestureMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mGestureDetector = new GestureDetector(context, new GestureListener());
        // With long press off, a held finger that later moves still produces scroll callbacks.
        this.mGestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mChildIsOnTouch) {
            // The down event gives false here because onDown does, so children still receive it;
            // once the finger moves past the touch slop, onScroll returns true and this layout
            // takes over the gesture.
            return this.mGestureDetector.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Rect frame = mTempRect;
                final float x = ev.getX();
                final float y = ev.getY();
                // The hit rectangle is in this view's coordinates, so only x is shifted by the
                // scroll; the scrolling here is horizontal only.
                final int scrolledXInt = (int) (x + getScrollX());
                final int scrolledYInt = (int) y;
                // Only the first child acts as the drag handle.
                View child = getChildAt(0);
                mChildIsOnTouch = false;
                if (child != null && child.getVisibility() == View.VISIBLE) {
                    child.getHitRect(frame);
                    if (frame.contains(scrolledXInt, scrolledYInt)) {
                        LOGGER.d(TAG,"scrolledYInt:"+scrolledYInt);
                        LOGGER.d(TAG,"frame:"+frame.top);
                        LOGGER.d(TAG,"frame.bottom"+frame.bottom);

                        mChildIsOnTouch = true;
                        if (touchEventListener != null)
                            touchEventListener.onTouchDown();
                    } else {
                        mChildIsOnTouch = false;
                    }
                }
                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The listener hears onTouchUp only for gestures that started on the child.
                if (mChildIsOnTouch) {
                    LOGGER.d(TAG, "dispatchTouchEvent ACTION_UP");
                    if (touchEventListener != null) {
                        touchEventListener.onTouchUp();
                    }
                }
                return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mChildIsOnTouch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Persist the resting scroll so the next inflate restores it; up and cancel
                    // then go to the default handling.
                    WubaPersistentUtils.saveMoveViewScrollX(getContext(),getScrollX());
                    break;

                default:
                    return this.mGestureDetector.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only onScroll acts; the other callbacks return false or do nothing.
     */
    class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // dx is how far the layout is scrolled past the child's left edge; a positive scroll
            // moves content to the left.
            int dx = GestureMoveView.this.getScrollX() - GestureMoveView.this.getChildAt(0).getLeft(); // 获取已经滑动的距离

            if (distanceX > 0) { // 手指向左滑动
                int halfWidth = GestureMoveView.this.getChildAt(0).getWidth() / 2;
                // Example: a child 200 wide gives halfWidth 100; with dx 90 and distanceX 30 only
                // 10 pixels are scrolled, and further left drags are ignored.
                float widthLeft = halfWidth - dx; // 可以容忍的最大距离
                if (dx < halfWidth) { // 当前滑动的距离小于此最大距离时
                    float mistance = (distanceX > widthLeft) ? widthLeft : distanceX; // 获取允许的发送距离
                    GestureMoveView.this.scrollBy((int) mistance, 0); // 发送允许的移动距离
                }
            } else if (distanceX < 0) { // 手指向右滑动
                int halfWidth = GestureMoveView.this.getChildAt(0).getWidth() / 2;
                // Example: view 1080 wide, child 200 wide gives maxScrollWay -980; with dx -970
                // and distanceX -30 the step is clamped to -10.
                int maxScrollWay = -(GestureMoveView.this.getWidth() - halfWidth);
                float widthleft = maxScrollWay - dx;
                if (dx > maxScrollWay) { // 未超出最大距离时
                    float mistance = (distanceX < widthleft) ? widthleft : distanceX;
                    GestureMoveView.this.scrollBy((int) mistance, 0);
                }
            }
            // Always true, so the detector reports the gesture as handled and
            // onInterceptTouchEvent takes over the events.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            LOGGER.d(TAG, "onLongPress");
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

    }

    @Override
    protected void onFinishInflate() {
        // Apply the saved offset once the inflated children exist.
        scrollTo(WubaPersistentUtils.getMoveViewScrollX(getContext()), 0);
        postInvalidate();
    }
}
