/*
 * Converts dp to px by passing both arguments straight to ScreenUtils.dip2px.
 */
package com.dortefen.utils;

import android.content.Context;

/**
 * dp to px conversion.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return ScreenUtils.dip2px(context, dpValue);
    }
}
