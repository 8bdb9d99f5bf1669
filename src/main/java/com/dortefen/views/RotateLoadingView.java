/*
 * Implements ILoadingAnimation with a view animation: startAnimation spins the icon endlessly and
 * stopAnimation removes the spin.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The turning icon of the classic loading view (native_loading_view's rotate_view).
 */
public class RotateLoadingView extends ImageView implements ILoadingAnimation {

    public RotateLoadingView(Context context) {
        super(context);
    }

    public RotateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startAnimation() {
        // Pivots at the view's own centre (0.5, 0.5) and turns 0 to 360 degrees in 1000 ms. It
        // repeats forever with a linear interpolator, so the speed stays even. Passing the
        // animation calls View.startAnimation, which replaces any spin already running.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    @Override
    public void stopAnimation() {
        // A view animation doesn't change the view's properties, so clearing it leaves the icon
        // unturned.
        clearAnimation();
    }
}
