/*
 * Image button that swaps between a collected and a not-collected image and can run a looping
 * scale pulse until it is stopped; enabling the button also stops the pulse.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

/**
 * The title bar's collect (favourite) button; it pulses while a collect request runs.
 */
public class CollectView extends ImageButton {

    public CollectView(Context context) {
        super(context);
    }

    public CollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startAnimaiton() {
        // Scales to 1.2 times around the view's centre; REVERSE with INFINITE keeps it growing and
        // shrinking every 300 ms until cleared.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(300);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    /** Shows the "collected" look. */
    public void setPressedState() {
        setImageResource(com.dortefen.mainframe.R.drawable.tribe_bottom_collect);
    }

    /** Shows the "not collected yet" look. */
    public void setDisabledState() {
        setImageResource(com.dortefen.mainframe.R.drawable.tribe_bottom_uncollect);
    }

    public void stopAnimaiton() {
        clearAnimation();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only enabling stops the pulse; disabling leaves a running pulse as it is.
        if (enabled) {
            stopAnimaiton();
        }
    }
}
