/*
 * Reports whether device location is switched on. It reads the location mode on KitKat and later,
 * and the allowed-provider list on older versions.
 */
package com.dortefen.android.hybrid.location;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public final class LocationUtils2 {

    // 判断定位是否开启
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // If the mode setting can't be found, location is treated as enabled.
                return true;
            }
            // Any mode other than off counts as enabled, including battery-saving and sensor-only
            // modes.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // On older versions an empty or null provider list means no provider is allowed.
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
