package com.dortefen.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.toast.ToastCompat;

public class ToastUtils {

    /**
     * Bound to the main looper so toast can be called from any thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 短时间显示 Toast
     */
    public static void toastShort(final Context context, CharSequence msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 短时间显示 Toast
     */
    public static void toastShort(final Context context, @StringRes int msg) {
        // getText keeps any styling from the string resource.
        toastShort(context, context.getResources().getText(msg));
    }

    /**
     * 长时间显示 Toast
     */
    public static void toastLong(final Context context, CharSequence msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * 长时间显示 Toast
     */
    public static void toastLong(final Context context, @StringRes int msg) {
        toastLong(context, context.getResources().getText(msg));
    }

    /**
     * 通过 ToastCompat 显示，非主线程时切换到主线程
     */
    public static void toast(final Context context, final CharSequence text, final int duration) {
        // On the main thread the toast shows immediately. From another thread it is posted, so the
        // call returns before the toast appears.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ToastCompat.makeText(context, text, duration).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastCompat.makeText(context, text, duration).show();
                }
            });
        }
    }

    /**
     * Show a custom view toast.
     *
     * @param context     Context
     * @param customView  {@link View} custom view
     * @param duration    Duration for toast to show
     * @param gravity     Gravity
     * @param xOffset     x offset
     * @param yOffset     y offset
     * @return {@link Toast}
     */
    public static Toast showCustomToast(Context context, View customView, int duration, int gravity, int xOffset, int yOffset) {
        // Custom-view toasts go through ShadowToast rather than ToastCompat. The toast is returned
        // so the caller can cancel it.
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(customView);
        toast.setGravity(gravity, xOffset, yOffset);

        ShadowToast.show(toast);
        return toast;
    }
}
