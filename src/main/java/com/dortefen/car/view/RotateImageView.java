package com.dortefen.car.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image of the car publish camera that turns with the phone: setDegree sets the angle at once,
 * setDegreeAnimation turns to it the short way round.
 */
public class RotateImageView extends AppCompatImageView {

    private static final long DURATION = 200;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(int degree) {
        animate().cancel();
        setRotation(normalize(degree));
    }

    public void setDegreeAnimation(int degree) {
        float from = getRotation();
        float to = normalize(degree);
        float delta = to - from;
        while (delta > 180) {
            delta -= 360;
        }
        while (delta < -180) {
            delta += 360;
        }
        animate().cancel();
        animate().rotation(from + delta).setDuration(DURATION).start();
    }

    static float normalize(int degree) {
        int d = degree % 360;
        return d < 0 ? d + 360 : d;
    }
}
