/*
 * Maps each easing name to a curve factory; the one constant builds a quadratic ease-in-out,
 * passing the duration to its constructor.
 */
package com.dortefen.commons.animation.listviewanimations;

/**
 * The easing curves available to animations.
 */
public enum Skill {
    QuadEaseInOut {
        @Override
        public BaseEasingMethod getMethod(float duration) {
            return new BaseEasingMethod(duration) {
                @Override
                public Float calculate(float t, float b, float c, float d) {
                    // Time is counted in half-durations: with b=0, c=1, d=1, t=0.25 gives 0.125
                    // and t=0.75 gives 0.875, running from b at t=0 to b+c at t=d.
                    if ((t /= d / 2) < 1) {
                        return c / 2 * t * t + b;
                    }
                    return -c / 2 * ((--t) * (t - 2) - 1) + b;
                }
            };
        }
    };

    public abstract BaseEasingMethod getMethod(float duration);
}
