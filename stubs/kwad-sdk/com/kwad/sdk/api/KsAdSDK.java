/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves.
 * It shows no ad: every ad request ends in onError (no fill).
 */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {

    private static volatile SdkConfig sConfig;

    public static void init(Context context, SdkConfig config) {
        sConfig = config;
    }

    public static SdkConfig getConfig() {
        return sConfig;
    }

    public static KsLoadManager getLoadManager() {
        return new KsLoadManager();
    }
}
