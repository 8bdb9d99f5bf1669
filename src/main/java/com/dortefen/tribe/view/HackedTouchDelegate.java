/*
 * Forwards touches on a rectangle of the parent to a delegate view. A down inside the bounds marks
 * the gesture as targeted. Later moves and ups reach the delegate only while targeted, and cancel
 * clears that mark. Each forwarded event is moved to the delegate's centre if it is inside the
 * slop-expanded bounds, or to a point outside the delegate if not, so the delegate sees the finger
 * leave.
 */
package com.dortefen.tribe.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public class HackedTouchDelegate extends TouchDelegate {

    public static final int ABOVE = 1;
    public static final int BELOW = 1 << 1;
    public static final int TO_LEFT = 1 << 2;
    public static final int TO_RIGHT = 1 << 3;
    private boolean mDelegateTargeted;
    private View mDelegateView;
    private int mSlop;
    private Rect mBounds;
    private Rect mSlopBounds;

    public HackedTouchDelegate(Rect bounds, View delegateView) {
        super(bounds, delegateView);
        mBounds = bounds;
        // Density-scaled touch slop from the delegate's context.
        mSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        mSlopBounds = new Rect(bounds);

        // A negative inset grows the rectangle by the slop on every side, giving moves and ups a
        // margin before they count as outside.
        mSlopBounds.inset(-mSlop, -mSlop);
        mDelegateView = delegateView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These coordinates are in the parent's space, the same space as the bounds.
        int x = (int) event.getX();
        int y = (int) event.getY();

        boolean sendToDelegate = false;
        boolean hit = true;
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mBounds.contains(x, y)) {
                    mDelegateTargeted = true;
                    sendToDelegate = true;
                } else {
                    mDelegateTargeted = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                sendToDelegate = mDelegateTargeted;
                if (sendToDelegate) {
                    if (!mSlopBounds.contains(x, y)) {
                        hit = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                sendToDelegate = mDelegateTargeted;
                mDelegateTargeted = false;
                break;
        }

        if (sendToDelegate) {
            if (hit) {
                // Centring puts the event inside the delegate whatever the real touch point was.
                event.setLocation(mDelegateView.getWidth() / 2,
                        mDelegateView.getHeight() / 2);
            } else {
                // Example: with slop 16 the event goes to (-32,-32), outside the delegate, so it
                // can drop its pressed state.
                event.setLocation(-(mSlop * 2), -(mSlop * 2));
            }
            // The event itself is relocated before dispatch.
            handled = mDelegateView.dispatchTouchEvent(event);
        }
        return handled;
    }
}
