// Stand-in for the Baidu ad SDK (com.mobpack.internal, not served): the loader of the SDK's remote ad
// dex. No ad code can be had here, so loading always fails, U (the dex class loader) stays null and no
// ad is shown.
package com.mobpack.internal;

import android.content.Context;
import android.util.Log;

public class h {
    private static final String TAG = "mobpack";

    /** Class loader of the loaded ad dex; null while no dex is loaded. */
    public static ClassLoader U;

    public h(Context context, f listener) {
        if (listener != null) {
            listener.failed();
        }
    }

    /** Reports an SDK event (the ad app id being set). */
    public static void a(Context context, String key, String value) {
        Log.d(TAG, "event " + key + "=" + value);
    }

    /** Reports an SDK error. */
    public static void a(Context context, String key, Throwable error) {
        Log.e(TAG, "error " + key, error);
    }
}
