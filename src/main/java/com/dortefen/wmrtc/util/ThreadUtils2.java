/*
 * Reports whether the caller runs on the main thread by comparing loopers.
 */
package com.dortefen.wmrtc.util;

import android.os.Looper;

public class ThreadUtils2 {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
