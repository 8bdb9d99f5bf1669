package com.dortefen.tribe.utils;

import android.os.SystemClock;

/**
 * Tells a repeated tap apart: a click that comes within {@link #MIN_CLICK_INTERVAL} ms of the last
 * accepted one counts as a double click.
 */
public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long sLastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
