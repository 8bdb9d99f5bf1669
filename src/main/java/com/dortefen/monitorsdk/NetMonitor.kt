/*
 * Entry point for opening the network monitor list screen from host code, plus shared constants
 * such as the extra key used to pass a record id.
 */
package com.dortefen.monitorsdk

import android.content.Context
import android.content.Intent
import com.dortefen.monitorsdk.activity.MonitorActivity

/**
 * 网络监听开放api类
 */
class NetMonitor {
    companion object {
        const val UTF8 = "UTF-8"
        const val CONTENT_TYPE_HTML = "text/html"
        const val TEXT_ID = "id"
        fun launchMonitor(context: Context) {
            context.startActivity(getMonitorIntent(context))
        }

        fun getMonitorIntent(context: Context): Intent {
            val intent = Intent(context, MonitorActivity::class.java)
            // Needed so that contexts which are not an Activity can start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

    }
}
