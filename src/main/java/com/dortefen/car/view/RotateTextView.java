/*
 * Turns the text view to a target angle in the shorter direction, with a short animation that
 * replaces any running one.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A label of the car publish camera that turns with the phone, the short way round.
 */
public class RotateTextView extends AppCompatTextView {

    private static final long DURATION = 200;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegreeAnimation(int degree) {
        float from = getRotation();
        float delta = RotateImageView.normalize(degree) - from;
        // Example: at 350 degrees, turning to 10 gives delta -340, which is corrected to 20, so it
        // animates to 370 rather than back through 0.
        delta %= 360;
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        animate().cancel();
        animate().rotation(from + delta).setDuration(DURATION).start();
    }
}
