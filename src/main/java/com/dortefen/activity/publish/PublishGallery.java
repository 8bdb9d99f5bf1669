/*
 * A Gallery that turns each fling into a single directional-pad key press, so a fling moves one
 * item no matter how fast it is.
 */
package com.dortefen.activity.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class PublishGallery extends Gallery {

    public PublishGallery(Context context) {
        super(context);
    }

    public PublishGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublishGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Determines whether a scrolling motion is left for this view.
     * This is used for flinging.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        // Missing motion events count as not moving left, which makes the fling go right.
        boolean isScrollingLeft;
        if(e1 == null || e2 == null){
            isScrollingLeft = false;
        }else{
            isScrollingLeft = e2.getX() > e1.getX();
        }
        return isScrollingLeft;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int kcode = KeyEvent.KEYCODE_DPAD_RIGHT;
        // A finger moving rightward (e2 x greater than e1 x) sends DPAD_LEFT and so steps to the
        // previous item. Any other fling steps to the next item.
        if (isScrollingLeft(e1, e2)) {
            kcode = KeyEvent.KEYCODE_DPAD_LEFT;
        }
        // Move by exactly one item per fling
        super.onKeyDown(kcode, null);
        // Returns true to report the fling as handled. Both velocities are ignored.
        return true;
    }
}
