/*
 * Converts dp and sp to pixels with the display metrics of the given context, and reads the screen
 * size, the status bar height and the status bar icon style for the IM pages.
 */
package com.dortefen.imsg.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen sizes and unit conversion for the IM pages.
 */
public class ScreenUtils {

    public static int sp2px(Context context, float sp) {
        // Adding 0.5f before the int cast rounds to the nearest pixel instead of truncating; 14sp
        // at scaledDensity 3 gives 42.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding as sp2px: 10dp at density 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The system dimen is looked up by name; when it is absent the id is 0 and the height
        // returned is 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Dark status-bar icons over a light page (API 23+).
     */
    public static void setStatusBarLight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORing keeps every flag already set on the decor view and only adds the light status
            // bar one.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
