// Stand-in for Getui GInsight (com.getui.gis.sdk, not served): records the app key, collects nothing.
package com.getui.gis.sdk;

import android.content.Context;

public class GInsightManager {
    private static final GInsightManager INSTANCE = new GInsightManager();
    private String mAppKey;

    public static GInsightManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
