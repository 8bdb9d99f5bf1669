package com.dortefen.commons.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dortefen.commons.log.LOGGER;

/**
 * Shows toasts from any thread: off the main thread the toast is posted to it, and a failing
 * window token (a known platform fault) is caught instead of crashing the app.
 */
public class ShadowToast {
    private static final String TAG = "ShadowToast";
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void show(final Toast toast) {
        if (toast == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showSafely(toast);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    showSafely(toast);
                }
            });
        }
    }

    private static void showSafely(Toast toast) {
        try {
            toast.show();
        } catch (RuntimeException e) {
            LOGGER.e(TAG, "toast show failed", e);
        }
    }
}
