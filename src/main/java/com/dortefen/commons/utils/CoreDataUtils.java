package com.dortefen.commons.utils;

import android.app.Application;
import android.content.Context;

/**
 * Identity data kept by the frame.
 */
public class CoreDataUtils {

    /**
     * Forgets the device ids kept in the public preferences (a cloned app must not report the
     * ids of the app it was cloned from).
     */
    public static void resetDeviceUUID(Application application) {
        application.getSharedPreferences("com.dortefen.public", Context.MODE_PRIVATE).edit()
                .remove("xXZLDeviceId")
                .remove("xXZLSmartId")
                .remove("xXZLSId")
                .remove("deviceFingerPrintCId")
                .apply();
    }
}
