/*
 * Shows short toasts through the application context and does nothing when the context is null.
 */
package com.dortefen.rn.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时Toast提示
 */
public class ToastUtil {

    public static void toastShort(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Uses the application context, so the toast keeps no reference to the caller's context.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastShort(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The string is resolved with the caller's own context before being shown.
        toastShort(context, context.getString(resId));
    }
}
