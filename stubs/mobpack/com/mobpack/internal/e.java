// Stand-in for the Baidu ad SDK (com.mobpack.internal, obfuscated vendor SDK, not served): its logger.
package com.mobpack.internal;

import android.util.Log;

public class e {
    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }
}
