/*
 * Once a ClickListener is set, it intercepts every gesture from the start, so the children never
 * see it. Its own onTouchEvent then tracks whether the finger strayed past the touch slop between
 * down and up. Without a listener, both intercepting and touch handling fall back to
 * RelativeLayout.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A row container that takes the touch from its children (horizontal tag lists, pictures) and
 * reports a tap (press and release without moving past the touch slop) to its
 * {@link ClickListener}, so the whole row acts as one click target.
 */
public class ClickRelativeLayout extends RelativeLayout {

    public interface ClickListener {
        void onTouchClick();
    }

    private ClickListener mClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public ClickRelativeLayout(Context context) {
        this(context, null);
    }

    public ClickRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting on ACTION_DOWN sends that down event to this view's onTouchEvent, which
        // records the start point.
        return mClickListener != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClickListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving past the slop on either axis is enough. Once set, the flag stays until
                // the next down, so returning to the start point does not restore the tap.
                if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    mClickListener.onTouchClick();
                }
                break;
            // ACTION_CANCEL falls here, so a cancelled gesture never reports a click.
            default:
                break;
        }
        // Returning true claims the gesture, so MOVE and UP keep arriving.
        return true;
    }
}
