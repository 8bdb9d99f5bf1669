package com.dortefen.car.youxin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortefen.commons.log.LOGGER;

/**
 * Follows the network for the U2 detail widgets (registered for Wi-Fi and connectivity changes by
 * the car app): after each change {@link #isConnected()} and {@link #isWifi()} tell the current
 * state.
 */
public class NetWorkChangReceiver extends BroadcastReceiver {

    private static final String TAG = "NetWorkChangReceiver";

    private static volatile boolean sConnected = true;
    private static volatile boolean sWifi;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        sConnected = info != null && info.isConnected();
        sWifi = sConnected && info.getType() == ConnectivityManager.TYPE_WIFI;
        LOGGER.d(TAG, "network changed: connected=" + sConnected + ", wifi=" + sWifi);
    }

    public static boolean isConnected() {
        return sConnected;
    }

    public static boolean isWifi() {
        return sWifi;
    }
}
