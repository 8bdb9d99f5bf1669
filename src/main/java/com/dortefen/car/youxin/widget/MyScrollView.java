/*
 * A ScrollView that leaves mostly horizontal drags to its children, passes every scroll-offset
 * change to an optional listener, and can report when a scroll has come to rest. Rest detection
 * begins only when startScrollerTask is called. That call records the current offset and re-checks
 * it every newCheck milliseconds on the view's own message queue. It fires the stop listener once
 * two successive readings match.
 */
package com.dortefen.car.youxin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private final static String TAG = "MyScrollView";

    /**
     * Travel along each axis summed over the current gesture, plus the last touch coordinates used
     * to measure each step.
     */
    private float xDistance, yDistance, xLast, yLast;
    /**
     * Delay in milliseconds between two scroll-offset readings taken by the stop-detection task.
     */
    private int newCheck = 100;
    private OnScrollStoppedListener onScrollStoppedListener;
    private MyScrollViewListener listener;

    /**
     * Offset read at the previous check, compared with the current offset to decide whether
     * scrolling has stopped.
     */
    private int initialPosition;

    private Runnable scrollerTask;

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyScrollView(Context context) {
        super(context);
        init();

    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts with zero travel on both axes, so earlier drags do not tip
                // the comparison below.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // Once total sideways travel exceeds vertical travel, the event is not intercepted
                // and a horizontally scrolling child keeps the gesture; moves of (5,2) then (4,3)
                // give 9 against 5.
                if (xDistance > yDistance) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    private void init() {
        scrollerTask = new Runnable() {

            @Override
            public void run() {
                int newPosition = getScrollY();
                // Equal readings taken newCheck ms apart mean the offset has stopped changing;
                // otherwise the new offset is saved and the task reposts itself, so it keeps
                // polling until the view is still.
                if (initialPosition - newPosition == 0) {// has stopped

                    if (onScrollStoppedListener != null) {

                        onScrollStoppedListener.onScrollStopped();
                    }

                } else {
                    initialPosition = getScrollY();
                    MyScrollView.this
                            .postDelayed(scrollerTask, newCheck);
                }

            }
        };

    }

    public void setOnScrollStoppedListener(
            MyScrollView.OnScrollStoppedListener listener) {
        onScrollStoppedListener = listener;
    }

    /**
     * Nothing else posts the task, so rest detection runs only after this call.
     */
    public void startScrollerTask() {

        initialPosition = getScrollY();
        MyScrollView.this.postDelayed(scrollerTask, newCheck);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Super runs first so the view's own scroll handling is done before the listener hears of
        // the change.
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null) {
            listener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public void setMyScrollViewListener(MyScrollViewListener l) {
        listener = l;
    }

    public interface MyScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

}
