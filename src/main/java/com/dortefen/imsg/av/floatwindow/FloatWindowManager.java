/*
 * Shows and removes one floating overlay view for an ongoing call. show builds a tappable text
 * view and adds it to the system window manager, and dismiss removes it. A tap on the view starts
 * the call activity and then calls dismiss. The static sFloatView is the only state, and both
 * methods are synchronized on the class, so a show and a dismiss never interleave and at most one
 * window is added.
 */
package com.dortefen.imsg.av.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;

/**
 * The small floating window that stands for an ongoing audio/video call while its screen is
 * closed. A tap opens the call screen again and removes the window.
 */
public class FloatWindowManager {
    private static final String TAG = "FloatWindowManager";
    private static final String CALL_ACTIVITY = "com.dortefen.imsg.av.IMAVChatActivity";

    /**
     * Non-null exactly from a successful addView until dismiss, so it serves as the shown flag.
     */
    private static View sFloatView;

    /**
     * Does nothing when the window is already shown or the app may not draw over other apps.
     */
    public static synchronized void show() {
        final Context context = AppEnv.mAppContext;
        if (context == null || sFloatView != null) {
            return;
        }
        // From API 23 the overlay permission can be missing at run time, and adding the window
        // without it would fail, so the call does nothing instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            LOGGER.d(TAG, "no overlay permission, float window not shown");
            return;
        }
        TextView view = new TextView(context);
        view.setText(R.string.im_av_float_window_text);
        view.setTextColor(context.getResources().getColor(R.color.im_dialog_bg));
        view.setBackgroundResource(R.drawable.im_av_float_window_bg);
        // 12 dp in pixels, e.g. 36 at density 3.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(context, CALL_ACTIVITY);
                // The application context is not an activity, so a new-task flag is needed to
                // start an activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
            }
        });
        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; earlier releases take
        // TYPE_PHONE. The window is not focusable, so keys and text input stay with the app in
        // front.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = (int) (120 * context.getResources().getDisplayMetrics().density);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(view, params);
        // Set only after addView has returned, so a failed add leaves the flag clear.
        sFloatView = view;
    }

    public static synchronized void dismiss() {
        if (sFloatView == null) {
            return;
        }
        WindowManager wm = (WindowManager) sFloatView.getContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            wm.removeView(sFloatView);
        } catch (IllegalArgumentException e) {
            LOGGER.e(TAG, "float window already removed", e);
        }
        // Cleared even when removal threw, so a later show can add the window again.
        sFloatView = null;
    }
}
