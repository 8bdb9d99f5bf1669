/*
 * Helpers for dp-to-pixel conversion, screen size and the bars of the activity behind a context.
 * The bar methods find the window by unwrapping ContextWrapper layers until an Activity appears,
 * and do nothing when none is found, as with an application context. hideNavKey overwrites the
 * decor view's visibility flags, so a caller must save getSystemUiVisibility beforehand and pass
 * that value back to showNavKey.
 */
package com.dortefen.wbvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px instead of 27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isFullScreen(Activity activity) {
        // Masks out the fullscreen bit alone, so other window flags do not affect the answer.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static void hideStatusBar(Context context) {
        Window window = window(context);
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showStatusBar(Context context) {
        Window window = window(context);
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideNavKey(Context context) {
        Window window = window(context);
        if (window != null) {
            // Replaces the whole visibility value rather than adding bits, so earlier flags are
            // lost unless saved. Immersive sticky makes bars that were swiped in hide again on
            // their own.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Puts back the system UI visibility that was saved before {@link #hideNavKey(Context)}.
     */
    public static void showNavKey(Context context, int systemUiVisibility) {
        Window window = window(context);
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    private static Window window(Context context) {
        // An Activity is itself a ContextWrapper, so it is checked first inside the loop. The loop
        // ends at the first context that is not a wrapper and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
