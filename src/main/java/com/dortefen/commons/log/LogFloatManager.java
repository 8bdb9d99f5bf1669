/*
 * Mirrors recent messages into an overlay window while the floating-log switch is on. addLog keeps
 * the last MAX_LINES messages in a static deque and rebuilds the whole text on each call. It then
 * sets that text on one TextView, which is added to the window manager on first use and kept in a
 * static field. Neither static field is synchronized, so calls have to stay on the main thread.
 * The window is neither focusable nor touchable, so touches and keys pass through to the app
 * below.
 */
package com.dortefen.commons.log;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.commons.WubaSettingCommon;

import java.util.ArrayDeque;

/**
 * The floating debug log: while the floating-log switch (WubaSettingCommon.DUMP_ACTIONLOG) is on
 * and the app may draw over other apps, the latest lines added here show in a small window on top
 * of the screen. Called on the main thread.
 */
public class LogFloatManager {
    private static final String TAG = "LogFloatManager";
    private static final int MAX_LINES = 20;

    /**
     * Oldest message first and newest last, never more than MAX_LINES entries.
     */
    private static final ArrayDeque<String> sLines = new ArrayDeque<>();
    private static TextView sFloatView;

    public static void addLog(Context context, String message) {
        if (!WubaSettingCommon.DUMP_ACTIONLOG || context == null || message == null) {
            return;
        }
        // From Android M on, drawing needs the overlay permission; without it the message is
        // dropped rather than kept for later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        // Evicting before adding keeps the count at 20: a full deque loses its oldest line, then
        // takes the new one.
        if (sLines.size() == MAX_LINES) {
            sLines.removeFirst();
        }
        sLines.addLast(message);
        StringBuilder text = new StringBuilder();
        for (String line : sLines) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
        // The application context ties the overlay to the app rather than to the calling page.
        TextView view = floatView(context.getApplicationContext());
        if (view != null) {
            view.setText(text);
        }
    }

    private static TextView floatView(Context context) {
        if (sFloatView != null) {
            return sFloatView;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xAA000000);
        view.setTextSize(10);
        // Full width, height wrapping the text, with the overlay window type on Android O and
        // later and the phone type before it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        // If adding the view fails, nothing is cached, so the next addLog tries to create the
        // window again.
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            LOGGER.e(TAG, "show float log failed", e);
            return null;
        }
        sFloatView = view;
        return view;
    }
}
