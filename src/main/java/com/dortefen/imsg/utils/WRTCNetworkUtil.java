/*
 * Reads the active network from the connectivity service of the application context.
 * isNetworkAvailable and getNetworkConnectType both count a network that is still connecting as
 * up.
 */
package com.dortefen.imsg.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortefen.commons.AppEnv;

/**
 * Network state for calls: whether a network is up, and whether it is wifi or mobile.
 */
public class WRTCNetworkUtil {

    public enum NetworkConnectType {
        NONE, WIFI, MOBILE, OTHER
    }

    /**
     * Null when the app context or the connectivity service is missing, or no network is active;
     * callers treat each of these as no network.
     */
    private static NetworkInfo activeNetwork() {
        Context context = AppEnv.mAppContext;
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnectedOrConnecting();
    }

    public static NetworkConnectType getNetworkConnectType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnectedOrConnecting()) {
            return NetworkConnectType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkConnectType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkConnectType.MOBILE;
            default:
                // Any connected network that is neither wifi nor mobile, such as ethernet.
                return NetworkConnectType.OTHER;
        }
    }
}
