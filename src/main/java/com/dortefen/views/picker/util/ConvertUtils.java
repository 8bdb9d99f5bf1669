package com.dortefen.views.picker.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px conversion, with the system density or a context's.
 */
public class ConvertUtils {

    public static int toPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
