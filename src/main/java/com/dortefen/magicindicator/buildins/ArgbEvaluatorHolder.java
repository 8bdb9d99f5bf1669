/*
 * Blends two packed ARGB colours by interpolating each 8-bit channel on its own and packing the
 * results again.
 */
package com.dortefen.magicindicator.buildins;

/**
 * Blends two ARGB colours channel by channel.
 */
public class ArgbEvaluatorHolder {

    /** fraction 0 gives startValue, 1 gives endValue. */
    public static int eval(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;
        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;
        // The int cast truncates toward zero, so results lean to the start value: a channel going
        // 0x00 to 0xFF at fraction 0.5 gives 0x7F, and 0xFF to 0x00 gives 0x80.
        return ((startA + (int) (fraction * (endA - startA))) << 24)
                | ((startR + (int) (fraction * (endR - startR))) << 16)
                | ((startG + (int) (fraction * (endG - startG))) << 8)
                | (startB + (int) (fraction * (endB - startB)));
    }
}
