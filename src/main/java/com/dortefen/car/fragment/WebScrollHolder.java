/*
 * Sorts the end of each touch gesture on a WebView into fling up, fling down or idle, and reports
 * the result through the abstract onScrollStateChanged that a subclass supplies. The constructor
 * puts a touch listener on the WebView. That listener feeds every event into one VelocityTracker
 * and remembers the first pointer on ACTION_DOWN. On ACTION_UP it works out the vertical speed and
 * chooses the state. onDestroy clears and recycles the tracker and then drops the field.
 */
package com.dortefen.car.fragment;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public abstract class WebScrollHolder {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING_UP = 2;
    public static final int SCROLL_STATE_FLING_DOWN = 3;
    private final WebView mWebView;
    private final Context mContext;

    private VelocityTracker mVerTracker;
    private int mState = SCROLL_STATE_IDLE;
    private int mPointerId;

    public WebScrollHolder(WebView webView, Context context) {
        mWebView = webView;
        mContext = context;

        mVerTracker = VelocityTracker.obtain();
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final int mMaxVelocity = configuration.getMaximumFlingVelocity();

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                mVerTracker.addMovement(ev);
                final int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mPointerId = ev.getPointerId(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        // A units value of 1000 gives pixels per second, and the speed is capped
                        // at the device's maximum fling velocity from ViewConfiguration.
                        mVerTracker.computeCurrentVelocity(1000, mMaxVelocity);
                        float velocityY = mVerTracker.getYVelocity(mPointerId);
                        mVerTracker.getXVelocity(mPointerId);
                        // The threshold is 1000 px/s. Positive Y means the finger moved down the
                        // screen. For example, 1500 gives FLING_DOWN, -1500 gives FLING_UP, and
                        // 600 gives IDLE.
                        if (Math.abs(velocityY) > 1000) {
                            mState = velocityY > 0 ? SCROLL_STATE_FLING_DOWN : SCROLL_STATE_FLING_UP;
                        } else {
                            mState = SCROLL_STATE_IDLE;
                        }
                        // The callback fires on every ACTION_UP, even when the state has not
                        // changed. Clearing the tracker afterwards makes the next gesture's speed
                        // start from fresh samples.
                        WebScrollHolder.this.onScrollStateChanged(mWebView, mState);
                        mVerTracker.clear();
                        break;
                }

                // Returning false leaves the event unconsumed, so the WebView still scrolls
                // itself.
                return false;
            }
        });
    }

    public abstract void onScrollStateChanged(WebView webView, int scrollState);

    public void onDestroy() {
        if (mVerTracker!=null){
            mVerTracker.clear();
            mVerTracker.recycle();
            mVerTracker = null;
        }
    }
}
