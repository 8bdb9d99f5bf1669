/*
 * Shows short toasts through ToastCompat, which uses the application context and posts to the main
 * thread when needed.
 */
package com.dortefen.commons.utils;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.commons.toast.ToastCompat;

/**
 * Short toasts from any thread.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        ToastCompat.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The resource is turned into a string with the given context before the String overload
        // checks it for null.
        showToast(context, context.getString(resId));
    }
}
