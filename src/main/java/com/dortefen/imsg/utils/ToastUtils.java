/*
 * Shows short toasts, always through the application context; nothing is shown when no context can
 * be found.
 */
package com.dortefen.imsg.utils;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.commons.AppEnv;

/**
 * Short toasts for the IM pages; without a context the application context is used.
 */
public class ToastUtils {

    public static void toastShort(Context context, String text) {
        Context target = context != null ? context.getApplicationContext() : AppEnv.mAppContext;
        if (target == null) {
            return;
        }
        Toast.makeText(target, text, Toast.LENGTH_SHORT).show();
    }

    public static void toastShort(String text) {
        toastShort(null, text);
    }

    /**
     * Returns before getString when the app context is not set, so the id is only resolved when a
     * context exists.
     */
    public static void toastShort(int resId) {
        Context context = AppEnv.mAppContext;
        if (context == null) {
            return;
        }
        toastShort(context, context.getString(resId));
    }
}
