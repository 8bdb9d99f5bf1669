/*
 * Listens for connectivity-change broadcasts and tells one optional listener whether the network
 * is available, as decided by NetUtils. The companion helpers register and unregister a receiver
 * with a context and log any exception. Set the listener before registering, or events are
 * dropped.
 */
package com.dortefen.qigsaw

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.NetUtils

class NetStateChangeReceiver : BroadcastReceiver() {
    /**
     * Only one listener is held; setting another replaces it, and null silences callbacks.
     */
    private var networkChangeListener: NetworkChangeListener? = null

    fun setNetworkChangeListener(networkChangeListener: NetworkChangeListener?) {
        this.networkChangeListener = networkChangeListener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        // Broadcasts with other actions are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            if (NetUtils.isNetworkAvailable(context)) {
                if (networkChangeListener != null) {
                    networkChangeListener!!.onNetConnected()
                }
            } else {
                if (networkChangeListener != null) {
                    networkChangeListener!!.onNetDisconnected()
                }
            }
        }
    }

    interface NetworkChangeListener {
        fun onNetConnected()
        fun onNetDisconnected()
    }

    companion object {
        fun registerReceiver(context: Context?, receiver: NetStateChangeReceiver?) {
            try {
                // The filter admits only CONNECTIVITY_ACTION. A null context skips registration.
                val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                context?.registerReceiver(receiver, intentFilter)
            } catch (e: Exception) {
                LOGGER.e(e)
            }
        }

        fun unRegisterReceiver(context: Context?, receiver: NetStateChangeReceiver?) {
            try {
                if (context != null) {
                    // Android throws IllegalArgumentException for a receiver that is not
                    // registered; it is logged here rather than propagated.
                    context.unregisterReceiver(receiver)
                }
            } catch (e: Exception) {
                LOGGER.e(e)
            }
        }
    }
}
