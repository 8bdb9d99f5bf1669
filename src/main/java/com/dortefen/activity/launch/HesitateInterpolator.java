/*
 * Easing curve made of two cosine halves: output rises from 0 to 0.5 over the first half, pauses
 * with zero slope at input 0.5, then rises to 1.
 */
package com.dortefen.activity.launch;

import android.view.animation.Interpolator;

/**
 *
 * 启动页动画插值器  cos函数图像
 *
 * */

public class HesitateInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        if (input <= 0.5) {
            return 0.25f + (float) (Math.cos((2.0f * input + 1) * Math.PI) / 4.0);

        } else {

            return 0.75f + (float) (Math.cos(2.0f * input * Math.PI) / 4.0);

        }
    }
}
