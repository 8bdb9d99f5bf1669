package com.dortefen.car.utils;

import java.util.Locale;

/**
 * Time text of the car video recorder and player.
 */
public class CarVideoUtils {

    /**
     * A duration in milliseconds as "mm:ss", e.g. 65000 gives "01:05"; negative gives "00:00".
     */
    public static String getDurationStr(long durationMs) {
        long totalSeconds = Math.max(0, durationMs) / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
