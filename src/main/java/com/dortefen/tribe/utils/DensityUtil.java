package com.dortefen.tribe.utils;

import android.content.Context;

/**
 * dp to px for the tribe views (taking float or whole dp values).
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return com.dortefen.utils.DensityUtil.dip2px(context, dpValue);
    }

    public static int dip2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }
}
