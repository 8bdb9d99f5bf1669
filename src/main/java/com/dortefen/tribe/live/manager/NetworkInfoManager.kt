/*
 * Watches connectivity: one receiver gets Wi-Fi and connectivity broadcasts, and checkAndSave
 * compares each active NetworkInfo with the last one saved in previousInfo, keeping only changes
 * that matter.
 */
package com.dortefen.tribe.live.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager

class NetworkInfoManager {
    var previousInfo: NetworkInfo? = null
        @Synchronized set

    fun getCurrentNetworkInfo(context: Context): NetworkInfo? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo
    }

    /**
     * 注册 网络 receiver
     */
    fun registerNetworkReceiver(context: Context, mReceiver: BroadcastReceiver) {
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(mReceiver, filter)
    }


    /**
     * true 说明不需要处理，其他情况成功后再信息进行保存
     *
     * @return true(不做处理) false(需要处理)
     */
    @Synchronized
    fun checkAndSave(networkInfo: NetworkInfo?): Boolean {
        if (previousInfo === networkInfo) return true
        // This branch runs only when at least one side is connected; if both are disconnected or
        // null, the method falls through to the final true without saving.
        if (previousInfo != null && previousInfo!!.isConnected || networkInfo != null && networkInfo.isConnected) {
            if (previousInfo != null && previousInfo!!.isConnected
                    && networkInfo != null && networkInfo.isConnected) {
                // When both are connected on the same network type, for example Wi-Fi to Wi-Fi,
                // there is no change and previousInfo is kept.
                if (previousInfo != null && previousInfo!!.type == networkInfo.type) {
                    return true
                }
            }
            // Any other case, such as Wi-Fi to mobile or connected to null, saves the new info and
            // reports that it needs handling.
            previousInfo = networkInfo
            return false
        }
        return true
    }
}
