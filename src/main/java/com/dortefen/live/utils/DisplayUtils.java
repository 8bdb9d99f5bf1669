/*
 * Caches the screen size in pixels and dp in static fields, which stay 0 until init runs with a
 * non-null context.
 */
package com.dortefen.live.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the device, read once by {@link #init(Context)}.
 */
public class DisplayUtils {

    public static int SCREEN_WIDTH_PIXELS;
    public static int SCREEN_HEIGHT_PIXELS;
    public static int SCREEN_WIDTH_DP;
    public static int SCREEN_HEIGHT_DP;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH_PIXELS = dm.widthPixels;
        SCREEN_HEIGHT_PIXELS = dm.heightPixels;
        // Dp is pixels divided by density, truncated: 1080 px at density 3.0 gives 360.
        SCREEN_WIDTH_DP = (int) (SCREEN_WIDTH_PIXELS / dm.density);
        SCREEN_HEIGHT_DP = (int) (SCREEN_HEIGHT_PIXELS / dm.density);
    }
}
