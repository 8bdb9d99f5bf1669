package com.dortefen.imsg.logic.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide IM setup: the application context the IM handles keep their settings with, and the
 * device ids the IM login reports.
 */
public class IMClientHandle {

    private static final String PREFERENCE_NAME = "im_client_info";

    private static Context sContext;
    private static String sCid;
    private static String sXxzlSid;

    public static synchronized void initialize(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized void initDeviceId(String cid, String xxzlSid) {
        sCid = cid;
        sXxzlSid = xxzlSid;
    }

    public static synchronized String getCid() {
        return sCid;
    }

    public static synchronized String getXxzlSid() {
        return sXxzlSid;
    }

    /**
     * The IM settings store, or null before initialize had a context.
     */
    static synchronized SharedPreferences getPreferences() {
        return sContext == null ? null : sContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
