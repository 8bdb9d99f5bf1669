/*
 * ScrollView that flings faster after a long drag: it records where each touch goes down and, on
 * every later touch event, picks a multiplier of 8 if the finger is at least 30% of the screen
 * height away, else 2. fling then scales the velocity by the current multiplier before passing it
 * on.
 */
package com.dortefen.imsg.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dortefen.imsg.utils.ScreenUtils;

public class FastScrollView extends ScrollView {
    private float scrollY;
    private int screenHeight;
    /**
     * Set on each non-down event, including the up event, before the superclass handles it, so it
     * applies to the fling that ends the same gesture; with a screen height of 2000 a 700 drag
     * passes the 600 threshold and turns velocity 1000 into 8000.
     */
    private int ratio = 2;

    public FastScrollView(Context context) {
        this(context, null);
    }

    public FastScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        screenHeight = ScreenUtils.getScreenHeight(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrollY = ev.getY();
                break;
            default:
                float scrollHeight = Math.abs(scrollY - ev.getY());

                if (scrollHeight >= screenHeight * 0.3f) {
                    ratio = 8;
                } else {
                    ratio = 2;
                }

                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY * ratio);
    }
}
