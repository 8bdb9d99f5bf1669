/*
 * Lets the provider's setup be deferred: while DelayedHook is invoked, onCreate returns true
 * without setup, and revoke later runs onCreate on the last constructed instance.
 */
package com.dortefen.application;

import android.content.ContentProvider;
import android.util.Log;

import com.dortefen.FileProvider;

public class WubaFileProvider extends FileProvider {
    private static ContentProvider sInstance;
    private static boolean skip = false;
    public WubaFileProvider() {
        sInstance = this;
    }

    @Override
    public boolean onCreate() {
        Log.i("Instrumentation", "call provider onCreate: " + skip);
        if (skip) return true;
        return super.onCreate();
    }

    public static class DelayedHook implements InstrumentationReflect.IDelayHook {
        @Override
        public void invoke() {
            skip = true;
        }

        @Override
        public void revoke() {
            skip = false;
            // The null check and the reset below mean that a second revoke, or a revoke with no
            // provider constructed, does not call onCreate.
            if (sInstance != null) {
                sInstance.onCreate();
                sInstance = null;
            }
        }
    }

}
