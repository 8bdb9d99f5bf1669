/*
 * Swaps the Instrumentation held by the current ActivityThread for a given one, and later puts the
 * original back. invoke finds the thread and its mInstrumentation field by reflection and installs
 * the replacement only when the original is exactly the platform class. After the swap it runs
 * each delay hook's invoke. revoke restores the saved original once and runs the hooks' revoke.
 * newActivity lets the replacement build activities through the saved original. All of this state
 * lives in fields, so revoke must be called on the same object as the invoke that installed.
 */
package com.dortefen.application;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射替换 ActivityThread 的 Instrumentation，并在撤销时还原；
 * 替换期间执行各个延迟钩子的 invoke，撤销时执行它们的 revoke
 */
public class InstrumentationReflect {
    private static final String TAG = "Instrumentation";

    private Object mActivityThread;
    private Field mInstrumentationField;
    private Instrumentation mOrigin;
    private IDelayHook[] mDelayHooks;
    /**
     * True only between a successful install and the next revoke; while it is false, revoke does
     * nothing.
     */
    private boolean mInstalled = false;

    /**
     * 被延迟执行的初始化：invoke 在钩子安装时调用，revoke 在钩子撤销时调用
     */
    public interface IDelayHook {
        void invoke();

        void revoke();
    }

    /**
     * 安装 instrumentation；反射失败时不安装，也不执行延迟钩子
     */
    public void invoke(Instrumentation instrumentation, IDelayHook... delayHooks) {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            mActivityThread = currentActivityThread.invoke(null);
            // If there is no current thread yet, nothing is installed and the hooks are not run.
            if (mActivityThread == null) {
                return;
            }
            mInstrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
            mInstrumentationField.setAccessible(true);
            mOrigin = (Instrumentation) mInstrumentationField.get(mActivityThread);
            // Under a test runner's own instrumentation (a subclass) the hook stands aside: the
            // runner drives the application and its activities itself.
            if (mOrigin == null || mOrigin.getClass() != Instrumentation.class) {
                return;
            }
            mInstrumentationField.set(mActivityThread, instrumentation);
            mInstalled = true;
        } catch (Throwable e) {
            Log.e(TAG, "install instrumentation failed", e);
            return;
        }
        // Every early return above skips this point, so a hook's invoke runs only while the
        // replacement is in place.
        mDelayHooks = delayHooks;
        if (mDelayHooks != null) {
            for (IDelayHook hook : mDelayHooks) {
                hook.invoke();
            }
        }
    }

    /**
     * 还原原来的 instrumentation，并执行延迟钩子的 revoke；只执行一次
     */
    public void revoke() {
        if (!mInstalled) {
            return;
        }
        // Cleared before the restore, so a second revoke returns at once even if the restore below
        // throws.
        mInstalled = false;
        try {
            mInstrumentationField.set(mActivityThread, mOrigin);
        } catch (Throwable e) {
            Log.e(TAG, "revoke instrumentation failed", e);
        }
        if (mDelayHooks != null) {
            for (IDelayHook hook : mDelayHooks) {
                hook.revoke();
            }
            // Dropped so the hooks are not revoked twice.
            mDelayHooks = null;
        }
    }

    /**
     * 由原 instrumentation 创建 activity
     */
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // A plain Instrumentation creates the activity when invoke never read an original, or when
        // the original it read was null.
        Instrumentation origin = mOrigin != null ? mOrigin : new Instrumentation();
        return origin.newActivity(cl, className, intent);
    }
}
