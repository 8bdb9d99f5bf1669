/*
 * Returns the display width in pixels from the context's current resources, which follows the
 * current orientation. The context must not be null.
 */
package com.telnetor.sdk.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
