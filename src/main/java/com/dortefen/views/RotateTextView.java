/*
 * Turns like RotateImageView through its static helpers: setDegree jumps to the angle, and
 * setDegreeAnimation turns there the short way in 300 ms.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that turns with the device orientation (camera controls).
 */
public class RotateTextView extends TextView {

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(int degree) {
        // Cancels a running turn so it can't override the jump.
        animate().cancel();
        setRotation(RotateImageView.normalize(degree));
    }

    public void setDegreeAnimation(int degree) {
        // Going from 350 to 10 gives diff = ((10 - 350) % 360 + 540) % 360 - 180 = 20, so the
        // target is 370. That looks like 10 degrees and is reached by turning only 20.
        float target = RotateImageView.shortest(getRotation(), RotateImageView.normalize(degree));
        animate().rotation(target).setDuration(300).start();
    }
}
