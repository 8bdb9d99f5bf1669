package com.dortefen.application;

import android.content.Context;

import com.dortefen.WubaSetting;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric boots this in place of the manifest's {@link WubaHybridApplication} (its
 * "Test" + Application-name convention), for every test and for AppRunner. The JVM has no native
 * library dir, so Fresco's SoLoader runs in its test mode; Bugly stays off through the app's own
 * switch {@link WubaSetting#IS_OPEN_QQ_BUGLY}, so no booted test reports to Bugly's servers. All
 * else, the privacy and licence checks included, runs as in the app.
 */
public class TestWubaHybridApplication extends WubaHybridApplication {

    @Override
    protected void attachBaseContext(Context base) {
        SoLoader.setInTestMode();
        WubaSetting.IS_OPEN_QQ_BUGLY = false;
        super.attachBaseContext(base);
    }
}
