package com.dortefen.utils.wifi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

/**
 * Starts a scan of the wifi networks around (which helps network location), when wifi is on and
 * the location permission is granted.
 */
public class WifiScanner {

    @SuppressWarnings("deprecation")
    public static boolean scanAllWifi(Context context) {
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || !wifi.isWifiEnabled()) {
            return false;
        }
        try {
            return wifi.startScan();
        } catch (SecurityException e) {
            return false;
        }
    }
}
