/*
 * Alias that delegates to DisplayUtils, so both always report the same pixel width.
 */
package com.telnetor.sdk.utils;

import android.content.Context;

/**
 * 屏幕宽度（与DisplayUtils同一算法）
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }
}
