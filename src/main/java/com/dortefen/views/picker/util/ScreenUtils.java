/*
 * Reads density and width in pixels from a context's display metrics, or from the system's when
 * the context is null.
 */
package com.dortefen.views.picker.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics for the pickers and launch dialogs.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context == null ? android.content.res.Resources.getSystem().getDisplayMetrics()
                : context.getResources().getDisplayMetrics();
    }

    public static float density(Context context) {
        return metrics(context).density;
    }

    public static int widthPixels(Context context) {
        return metrics(context).widthPixels;
    }

}
