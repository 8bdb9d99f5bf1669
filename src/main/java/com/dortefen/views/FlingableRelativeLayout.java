/*
 * Passes every touch through a GestureDetector before normal dispatch, so children still receive
 * the touches, and turns a mainly horizontal fling into flingLeft or flingRight on the listener.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports horizontal flings (e.g. to page a guide).
 */
public class FlingableRelativeLayout extends RelativeLayout {

    public interface OnGestrueDetectedListener {
        void flingLeft();

        void flingRight();
    }

    private static final int MIN_DISTANCE = 80;

    private OnGestrueDetectedListener mListener;
    private final GestureDetector mDetector;

    public FlingableRelativeLayout(Context context) {
        this(context, null);
    }

    public FlingableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null || mListener == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Rejects moves shorter than 80 px (raw pixels, not dp) or more vertical than
                // horizontal; e.g. dx -120, dy 40 counts as a left fling, while dx 100, dy 150
                // does not.
                if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                // A negative dx, the finger moving leftward, means flingLeft.
                if (dx < 0) {
                    mListener.flingLeft();
                } else {
                    mListener.flingRight();
                }
                return true;
            }
        });
    }

    public void setOnGestrueDetectedListener(OnGestrueDetectedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so the event always goes on to the children and the
        // layout's own handling.
        mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
