package com.dortefen.views;

import android.view.animation.Interpolator;

/**
 * Runs a little past the end and settles back, for dialogs popping in.
 */
public class DialogOvershootInterpolator implements Interpolator {

    private final float mTension;

    public DialogOvershootInterpolator() {
        this(1.5f);
    }

    public DialogOvershootInterpolator(float tension) {
        mTension = tension;
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((mTension + 1) * t + mTension) + 1.0f;
    }
}
