// Stand-in for the MSA OAID SDK (com.bun.miitmdid, vendor AAR, not served): library entry point.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    private static Context sContext;

    /** Keeps the application context for MdidSdkHelper; the stand-in loads no native code. */
    public static void InitEntry(Context context) {
        sContext = context != null ? context.getApplicationContext() : null;
    }

    static Context getContext() {
        return sContext;
    }
}
