package com.dortefen.tribe.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Tribe's toast helper: the app's shared {@link com.dortefen.commons.utils.ToastUtils} under the name the tribe files import,
 * plus a toast placed by gravity (e.g. centred).
 */
public class ToastUtils extends com.dortefen.commons.utils.ToastUtils {

    public static void showToast(Context context, String msg, int gravity) {
        if (context == null || msg == null) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
