/*
 * Relays split-install outcomes inside the process through LocalBroadcastManager. notify sends one
 * of two actions with module names in an extra. subscribe registers a receiver that passes those
 * names to a Callback, and unSubscribe removes it. The lazily built shared instance holds at most
 * one receiver, so a second subscribe replaces the first callback.
 */
package com.dortefen.qigsaw

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 *
 * 观察SplitInstall的状态
 *
 */
class QigsawInstallStateObserver {
    /**
     * Null when no subscription is active. unSubscribe uses it to know what to unregister.
     */
    private var mReceiver: BroadcastReceiver? = null

    /**
     * 订阅SplitInstall的状态
     */
    fun subscribe(context: Context, callback: Callback) {
        // 防止重复订阅
        unSubscribe(context)

        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                // The extra is missing when a broadcast carries no names, which is why Callback
                // takes nullable arrays.
                val installModuleNames = intent.getStringArrayExtra(EXTRA_INSTALL_MODULE_NAME)

                if (action != null) {
                    // Actions other than the two success and failure actions are ignored.
                    when (action) {
                        ACTION_INSTALL_SUCCESS -> {
                            callback.onSuccess(installModuleNames)
                        }

                        ACTION_INSTALL_FAIL -> {
                            callback.onFail(installModuleNames)
                        }
                    }
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_INSTALL_SUCCESS)
        intentFilter.addAction(ACTION_INSTALL_FAIL)

        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        // LocalBroadcastManager.getInstance uses the application context, so unSubscribe can be
        // given any context from the same app.
        localBroadcastManager.registerReceiver(mReceiver!!, intentFilter)
    }

    /**
     * 取消所有订阅
     */
    fun unSubscribe(context: Context) {
        val receiver = mReceiver
        // Does nothing when nothing is subscribed, so it can run before every subscribe.
        receiver?.let {
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            localBroadcastManager.unregisterReceiver(receiver)
            mReceiver = null
        }
    }

    /**
     * 给订阅者发通知
     */
    fun notify(context: Context, action: String, moduleNames: Array<String>) {
        // The intent names no component. It reaches only local receivers whose filter matches the
        // action, so other actions reach no subscriber here.
        val intent = Intent()
        intent.setAction(action)
        intent.putExtra(EXTRA_INSTALL_MODULE_NAME, moduleNames)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    interface Callback {
        fun onSuccess(moduleNames: Array<String>?)
        fun onFail(moduleNames: Array<String>?)
    }

    companion object {
        const val ACTION_INSTALL_SUCCESS = "com.dortefen.intent.ACTION_QIGSAW_INSTALL_SUCCESS"
        const val ACTION_INSTALL_FAIL = "com.dortefen.intent.ACTION_QIGSAW_INSTALL_FAIL"
        const val EXTRA_INSTALL_MODULE_NAME = "installModuleNames"

        /**
         * Created on first access, with locking so concurrent callers get one shared instance.
         */
        val instance: QigsawInstallStateObserver by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            QigsawInstallStateObserver()
        }
    }
}
