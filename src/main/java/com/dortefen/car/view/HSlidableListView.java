/*
 * Detects sideways flings on a list without taking any touch from it. Every event passes through a
 * gesture detector before the list's own dispatch. A fling that is mostly horizontal, long enough
 * and fast enough is reported to one listener as left or right; the detector's result is ignored,
 * so the list scrolls and clicks as before.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list that also tells a clearly horizontal fling (the side panels of the car filter close on a
 * fling to the right). Vertical scrolling stays the list's own.
 */
public class HSlidableListView extends ListView {

    /**
     * Receives at most one call per fling, chosen by the sign of the horizontal distance.
     */
    public interface OnFlingListener {
        void onLeftFling();

        void onRightFling();
    }

    private OnFlingListener mOnFlingListener;
    private final GestureDetector mGestureDetector;

    public HSlidableListView(Context context) {
        this(context, null);
    }

    public HSlidableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public HSlidableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both thresholds are read once per view in scaled pixels and captured by the detector's
        // listener.
        final int minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without a start event or a listener the fling is left unhandled.
                if (e1 == null || e2 == null || mOnFlingListener == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // For the test below, with a touch slop of 8 px: dx 100 and dy 40 passes (100 > 80
                // and 100 > 32), dy 60 fails, and dx 30 fails on distance whatever the speed.
                float dy = e2.getY() - e1.getY();
                // Only a fling that goes farther sideways than up or down counts.
                if (Math.abs(dx) > Math.abs(dy) * 2 && Math.abs(dx) > touchSlop * 4
                        && Math.abs(velocityX) > minFling) {
                    if (dx > 0) {
                        mOnFlingListener.onRightFling();
                    } else {
                        mOnFlingListener.onLeftFling();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnFlingListener(OnFlingListener listener) {
        mOnFlingListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fed before the list so it sees every event, including those a child row consumes; its
        // return value is dropped, so the list's handling is unchanged.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
