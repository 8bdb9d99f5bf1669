/*
 * Switches the status bar between dark and light icon styles, first through the platform flag on
 * API 23 and above, then through two vendor-specific window extensions reached by reflection. Each
 * reflective attempt catches every exception, so on devices without that extension it changes
 * nothing and the other attempts still run.
 */
package com.dortefen.certify.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils2 {

    /**
     * light true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons for a light bar, and
     * false clears it; other visibility bits survive because the flag is OR-ed into or masked out
     * of the current value.
     */
    public static void setDarkStatusBar(Window window, boolean light) {
        if (Build.VERSION.SDK_INT >= 23) {
            final View view = window.getDecorView();
            if (view != null) {
                int ui = view.getSystemUiVisibility();
                if (light) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                view.setSystemUiVisibility(ui);
            }
        }
        // Both vendor-specific variants are always attempted
        setMiuiDarkMode(window, light);
        setMeizuDarkMode(window, light);
    }

    /**
     * Reads a dark-mode flag constant from a vendor LayoutParams class and calls the window's
     * setExtraFlags(value, mask); returns true only if every reflective step succeeded, though the
     * caller ignores the result.
     */
    private static boolean setMiuiDarkMode(Window window, boolean isDarkMode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is not used.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isDarkMode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    // A value of 0 under the flag mask clears just that bit and leaves other extra
                    // flags untouched.
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception ignored) {

            }
        }

        return result;
    }

    /**
     * Reads a private static bit and the private meizuFlags field of WindowManager.LayoutParams,
     * sets or clears the bit, then writes the params back with setAttributes so the change takes
     * effect.
     */
    private static boolean setMeizuDarkMode(Window window, boolean isDarkMode) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                field.setAccessible(true);
                darkFlag.setAccessible(true);
                // getInt(null) works because the bit field is static.
                int bit = field.getInt(null);
                int value = darkFlag.getInt(lp);
                if (isDarkMode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                darkFlag.setInt(lp, value);
                window.setAttributes(lp);

                result = true;
            } catch (Exception ignored) {

            }
        }
        return result;
    }
}
