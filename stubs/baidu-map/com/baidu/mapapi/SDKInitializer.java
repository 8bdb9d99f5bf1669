// Stand-in for the Baidu Map SDK (com.baidu.mapapi.SDKInitializer): the SDK's start-up call. This stand-in has no
// engine or key to set up; it keeps the application context for the map classes.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    private static Context appContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }
}
