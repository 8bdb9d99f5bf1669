package com.dortefen.tribe.utils.picture;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The tribe module's image loading: Fresco, started with the application context when the module
 * starts (unless the host started it already).
 */
public class ImageLoaderUtils {

    private static Context sContext;

    public static synchronized void setInstance(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(sContext);
        }
    }
}
