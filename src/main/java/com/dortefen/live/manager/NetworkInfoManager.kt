/*
 * Keeps the last seen network so callers can tell real connectivity changes from repeated
 * broadcasts. A receiver is registered for Wi-Fi and connectivity broadcasts, the active network
 * is read on demand, and checkAndSave compares it with previousInfo; both writers are
 * synchronized.
 */
package com.dortefen.live.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager

class NetworkInfoManager {
    private var previousInfo: NetworkInfo? = null

    fun getPreviousInfo(): NetworkInfo? {
        return previousInfo
    }

    /**
     * Returns null when the service or an active network is unavailable.
     */
    fun getCurrentNetworkInfo(context: Context): NetworkInfo? {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo
    }

    /**
     * The caller owns the receiver and must unregister it on the same context.
     */
    fun registerNetworkReceiver(context: Context, mReceiver: BroadcastReceiver) {
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

        context.registerReceiver(mReceiver, filter)
    }

    /**
     * Returns false only when it stores a change, e.g. connected Wi-Fi to connected mobile, or
     * connected to disconnected; returns true without storing for the same object, two connected
     * infos of one type, or neither connected.
     */
    @Synchronized
    fun checkAndSave(networkInfo: NetworkInfo?): Boolean {
        if (previousInfo === networkInfo) {
            return true
        }

        if (previousInfo?.isConnected == true || networkInfo?.isConnected == true) {
            if (previousInfo?.isConnected == true && networkInfo?.isConnected == true && previousInfo?.type == networkInfo?.type) {
                return true
            }
            previousInfo = networkInfo
        } else {
            return true
        }

        return false
    }

    @Synchronized
    fun setPreviousInfo(networkInfo: NetworkInfo?) {
        previousInfo = networkInfo
    }
}
