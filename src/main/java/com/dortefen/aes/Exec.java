package com.dortefen.aes;

import android.app.Application;

import com.dortefen.commons.log.LOGGER;

/**
 * Loads the native crypto library of the app. Builds without it throw the
 * {@link UnsatisfiedLinkError}, which the start flags as a missing .so instead of crashing.
 */
public class Exec {
    public static final String LIB_NAME = "wbexec";
    private static volatile boolean sLoaded;

    public static synchronized void loadSoAndInit(Application application) {
        if (sLoaded) {
            return;
        }
        System.loadLibrary(LIB_NAME);
        sLoaded = true;
        LOGGER.d("Exec", "native library loaded in " + application.getPackageName());
    }
}
