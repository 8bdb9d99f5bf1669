package com.dortefen.utils.hook;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Guards the app against a known system crash: when the system refuses the saved state of a
 * stopping page as too large ("activityStopped" throwing), the failure is logged instead of
 * killing the app. Works by wrapping the process' IActivityManager; does nothing where the
 * platform does not allow it.
 */
public class HookIActivityManager {

    private static final String TAG = "HookIActivityManager";

    public void init() {
        try {
            Class<?> amClass = Class.forName("android.app.ActivityManager");
            Field singletonField = amClass.getDeclaredField("IActivityManagerSingleton");
            singletonField.setAccessible(true);
            Object singleton = singletonField.get(null);
            Class<?> singletonClass = Class.forName("android.util.Singleton");
            Method get = singletonClass.getDeclaredMethod("get");
            get.setAccessible(true);
            final Object original = get.invoke(singleton);
            if (original == null || Proxy.isProxyClass(original.getClass())) {
                return;
            }
            Class<?> iam = Class.forName("android.app.IActivityManager");
            Object proxy = Proxy.newProxyInstance(iam.getClassLoader(), new Class<?>[]{iam}, new InvocationHandler() {
                @Override
                public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                    try {
                        return method.invoke(original, args);
                    } catch (InvocationTargetException e) {
                        if ("activityStopped".equals(method.getName())) {
                            Log.e(TAG, "activityStopped failed", e.getCause());
                            return null;
                        }
                        throw e.getCause();
                    }
                }
            });
            Field instance = singletonClass.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(singleton, proxy);
        } catch (Throwable e) {
            Log.w(TAG, "hook not installed: " + e);
        }
    }
}
