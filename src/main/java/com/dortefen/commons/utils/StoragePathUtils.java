package com.dortefen.commons.utils;

import android.content.Context;

import java.io.File;

/**
 * Storage folders of the app.
 */
public class StoragePathUtils {
    private static Context sContext;

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The app's cache folder on the external storage, the internal cache folder when there is
     * none.
     */
    public static File getExternalCacheDir() {
        Context context = sContext != null ? sContext : com.dortefen.commons.AppEnv.mAppContext;
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
