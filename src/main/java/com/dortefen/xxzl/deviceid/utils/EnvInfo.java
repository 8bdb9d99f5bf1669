/*
 * Caches the device's last known position for requests. update refreshes status and the
 * coordinates, and getX and getY just return the cached values. When update fails the coordinates
 * keep their earlier values, so only status tells whether they are current. Before any successful
 * update both are 0.0.
 */
package com.dortefen.xxzl.deviceid.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * 设备所在位置：x为经度，y为纬度，取系统最后已知的位置。status为"0"时x、y有效；
 * "-1"为没有定位权限，"-3"为系统没有已知位置。读取前由update刷新。
 */
public class EnvInfo {
    public static volatile String status = "-1";
    private static volatile double sX;
    private static volatile double sY;

    @SuppressLint("MissingPermission")
    public static void update(Context context) {
        // Either fine or coarse location permission is enough, and a null context is treated like
        // a missing permission.
        if (context == null
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            status = "-1";
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm != null) {
            // Only enabled providers are asked. A SecurityException from one provider is skipped
            // so the others are still tried.
            for (String provider : lm.getProviders(true)) {
                try {
                    Location location = lm.getLastKnownLocation(provider);
                    // The newest fix wins by timestamp. For example, gps at time 100 and network
                    // at time 150 keep the network fix.
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException ignore) {
                }
            }
        }
        if (best == null) {
            status = "-3";
            return;
        }
        sX = best.getLongitude();
        sY = best.getLatitude();
        status = "0";
    }

    public static double getX() {
        return sX;
    }

    public static double getY() {
        return sY;
    }
}
