/*
 * Converts density-independent sizes to whole pixels for the current screen; the class holds no
 * state and cannot be instantiated.
 */
package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import android.content.Context;
import android.util.TypedValue;

/**
 * Size helpers of the asymmetric grid.
 */
public final class Utils {

    private Utils() {
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension scales dp by the display density, and Math.round picks the nearest pixel;
        // for example, 1.5 dp at density 3 gives 4.5, which becomes 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
