/*
 * Static helpers that make the status bar transparent, set its colour and switch it between dark
 * and light icons across Android API levels. From API 23 the system UI visibility flags are used.
 * Between KitKat and API 23 the code tries MIUI extra window flags and then Meizu window attribute
 * fields by reflection, and if both fail it adds or removes a black strip view on the decor view.
 * The mode methods return which path worked: 1 for the system flag, 2 for MIUI, 3 for Meizu, and 0
 * below KitKat or when the strip fallback ran.
 */
package com.dortefen.home.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dortefen.mainframe.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void transparencyBar(Activity activity) {
        // Lollipop and up: drop the translucent flag, lay content out under the bar and let the
        // window draw bar backgrounds, which setStatusBarColor needs before transparent takes
        // effect; setSystemUiVisibility here replaces all earlier visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no bar colour API, so the bar is made translucent and content draws
            // beneath it.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // 设置状态栏颜色
    public static void setStatusBarColor(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // colorId is a colour resource id resolved here; on KitKat the requested colour is not
            // applied and the bar is only made translucent.
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            transparencyBar(activity);
        }
    }

    // 添加状态栏矩形条
    private static void setupStatusBarView(Activity act, ViewGroup container, int color) {
        // The strip has the status bar's height and a fixed id so removeStatusBarView can find it
        // later; callers remove any old strip first so strips don't stack.
        View statusBarView = new View(act);
        statusBarView.setId(R.id.home_status_bar_view);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(act));
        container.addView(statusBarView, params);
        statusBarView.setBackgroundColor(color);
    }

    public static void removeStatusBarView(Activity act, ViewGroup container) {
        if (act == null || container == null) return;
        // findViewById returns the first match only, so just one strip is removed per call.
        View statusBarView = container.findViewById(R.id.home_status_bar_view);
        if (statusBarView == null) return;
        statusBarView.setAlpha(0);
        container.removeView(statusBarView);
    }

    // 获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        // The height comes from the platform dimen status_bar_height; if it were absent,
        // getIdentifier would return 0 and getDimensionPixelSize would throw
        // Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    // 黑色字体
    public static int statusBarLightMode(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= 23) {
                // 6.0
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                result = 1;
            } else {
                // 4.4以上6.0以下
                if (StatusBarUtil.miuiSetStatusBarLightMode(activity, true)) {
                    // 小米
                    result = 2;
                } else if (StatusBarUtil.flymeSetStatusBarLightMode(activity.getWindow(), true)) {
                    // 魅族
                    result = 3;
                } else {
                    // 添加黑色状态栏背景视图
                    ViewGroup mContentView = (ViewGroup) activity.getWindow().getDecorView();
                    // Removing before adding keeps repeated calls to a single strip.
                    StatusBarUtil.removeStatusBarView(activity, mContentView);
                    // The icons can't be darkened on this path, so a black strip fills the bar
                    // area behind them instead.
                    StatusBarUtil.setupStatusBarView(activity, mContentView, Color.BLACK);
                }
            }
        }
        return result;
    }

    // 白色字体
    public static int statusBarDarkMode(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= 23) {
                // 改变文字颜色
                activity.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result = 1;
            } else {
                // This is the Activity overload, which clears the MIUI dark-mode bit with a zero
                // value and that bit as the mask.
                if (StatusBarUtil.miuiSetStatusBarLightMode(activity, false)) {
                    // textColor改变
                    result = 2;
                } else if (StatusBarUtil.flymeSetStatusBarLightMode(activity.getWindow(), false)) {

                    result = 3;
                } else {
                    ViewGroup mContentView = (ViewGroup) activity.getWindow().getDecorView();
                    // Takes away any black strip statusBarLightMode added; the result stays 0.
                    StatusBarUtil.removeStatusBarView(activity, mContentView);
                }
            }
        }
        return result;
    }

    public static boolean flymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // These fields exist only on Meizu builds; elsewhere getDeclaredField throws
                // NoSuchFieldException, which is caught below, and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // For example, with value 0b0100 and bit 0b0001, dark gives 0b0101 and light gives
                // 0b0100.
                if (dark) {
                    //状态条变黑
                    value |= bit;
                } else {
                    //状态条变白
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params only take effect once they are set back on the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static boolean miuiSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // On builds without this MIUI class, Class.forName throws ClassNotFoundException,
                // the catch swallows it and the result stays false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask and changes only the masked bits, so
                // passing the flag as both sets it, while passing 0 with that mask clears it.
                Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                if (dark) {
                    // 状态条变黑
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    // 状态条变白
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static boolean miuiSetStatusBarLightMode(Activity activity, boolean dark) {
        boolean result = false;
        if (activity == null) return false;
        Window window = activity.getWindow();
        if (window == null) return false;
        Class clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            int extraFlag = 0;
            // Unlike the Window overload, dark mode also sets the transparent-bar bit, but light
            // mode clears only the dark-mode bit and leaves transparency as it was.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
            extraFlag = field.getInt(layoutParams);
            Field field1 = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field1.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            if (dark) {
                // 状态条变黑
                extraFlagField.invoke(window, extraFlag | darkModeFlag, extraFlag | darkModeFlag);
            } else {
                // 状态条变白
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * isFull = true 时使用浅色状态栏模式（深色图标）
     */
    public static void fullScreenTransparent(Activity activity, boolean isFull) {
        // isFull true asks for dark icons and false for a stable layout; both are combined with
        // layout-fullscreen, replacing earlier flags, and below API 23 the method does nothing.
        int vis = isFull ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= 23) {
            activity.getWindow().getDecorView().setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
