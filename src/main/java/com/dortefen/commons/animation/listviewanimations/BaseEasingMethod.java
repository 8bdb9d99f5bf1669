package com.dortefen.commons.animation.listviewanimations;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * An easing curve as an animator evaluator: {@link #calculate} gets the time t (ms) of a
 * duration d, the start value b and the change c.
 */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {
    protected final float mDuration;

    public BaseEasingMethod(float duration) {
        mDuration = duration;
    }

    @Override
    public final Float evaluate(float fraction, Number startValue, Number endValue) {
        float t = mDuration * fraction;
        float b = startValue.floatValue();
        float c = endValue.floatValue() - b;
        return calculate(t, b, c, mDuration);
    }

    public abstract Float calculate(float t, float b, float c, float d);
}
