package com.dortefen.ui.tracker

import android.content.Context

/**
 * Writes the UI components' tracking events; the host app supplies it through WubaUIComponent.
 */
interface WubaUITrackerFactory {
    fun createTracker(context: Context, event: String, info: String, params: Map<String, String>)
}
