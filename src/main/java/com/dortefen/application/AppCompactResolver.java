/*
 * On Android P only, gets the current ActivityThread by reflection and sets its
 * mHiddenApiWarningShown field to true, so the system treats the compatibility dialog as already
 * shown. Any failure, such as a missing class, method or field, is logged as a warning and
 * ignored.
 */
package com.dortefen.application;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 系统兼容问题处理：Android P 上使用非公开 API 时系统会弹出 "Detected problems with API compatibility"
 * 提示框，这里在主线程对象上标记为已提示，避免弹框
 */
class AppCompactResolver {
    private static final String TAG = "AppCompactResolver";

    void fix(Application application) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method current = activityThreadClass.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            // The method is static, so it is invoked with no target object.
            Object activityThread = current.invoke(null);
            Field shown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(activityThread, true);
        } catch (Throwable e) {
            Log.w(TAG, "hidden api warning fix failed", e);
        }
    }
}
