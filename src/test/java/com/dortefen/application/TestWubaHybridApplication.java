package com.dortefen.application;

import android.content.Context;

import com.dortefen.WubaSetting;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;

/**
 * Robolectric boots this in place of the manifest's {@link WubaHybridApplication} (its
 * "Test" + Application-name convention), for every test and for AppRunner. Robolectric leaves the
 * native library dir unset, which Fresco's SoLoader reads: it gets an empty folder (no native
 * library loads, as on a device missing them); Bugly stays off through the app's own
 * switch {@link WubaSetting#IS_OPEN_QQ_BUGLY}, so no booted test reports to Bugly's servers; the
 * device-id requests that the launch starts stamp their time from the device clock
 * ({@link DeviceIdSDK#TIME_SERVERS} empty) instead of asking an outside time server. All
 * else, the privacy and licence checks included, runs as in the app.
 */
public class TestWubaHybridApplication extends WubaHybridApplication {

    @Override
    protected void attachBaseContext(Context base) {
        base.getApplicationInfo().nativeLibraryDir = base.getCacheDir().getAbsolutePath();
        WubaSetting.IS_OPEN_QQ_BUGLY = false;
        DeviceIdSDK.TIME_SERVERS = new String[0];
        super.attachBaseContext(base);
    }
}
