/*
 * Builds action-log events for the tribe detail page and hands them to
 * ActionLogUtils.writeActionLog. Each report method creates a fresh JSONObject with a
 * bl_event_type and sometimes more fields, then calls writeActionLog. That method merges the
 * caller's params into the object without overwriting keys already set, wraps it under the "json"
 * key of an extra map and forwards it with "-" as the third argument. All five report methods use
 * the page type tribedetail_info.
 */
package com.dortefen.tribe.utils

import android.content.Context

import com.dortefen.tribe.platformservice.actionlog.ActionLogUtils
import com.dortefen.tribe.platformservice.logger.LOGGER

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

object TribeActionLogReporter {
    /**
     * 基础日志上报
     * @param pageType 页面id
     * @param actionType 操作类型
     */
    @JvmStatic
    fun writeActionLog(mContext: Context?, pageType: String?, actionType: String? , logJson: JSONObject? , logJsonParams: Map<String, String>? ,
                       vararg params: String ) {
        var logJson = logJson
        // A null logJson becomes an empty object, so params can still be merged and the "json"
        // extra is never null.
        if (logJson == null) {
            logJson = JSONObject()
        }

        addLogParams(logJson, logJsonParams)
        val exMap = HashMap<String, Any>()
        exMap.put("json", logJson)
        // The vararg params are spread through unchanged to ActionLogUtils.
        ActionLogUtils.writeActionLog(mContext, pageType, actionType, "-", exMap, *params)
    }

    private fun addLogParams(logJson: JSONObject?, logJsonParams: Map<String, String>?) {
        if (logJson == null) {
            return
        }
        if (logJsonParams == null) {
            return
        }
        val entries = logJsonParams.entries
        try {
            for (entry in entries) {
                val bl_key = entry.key
                val bl_value = entry.value
                // Keys already present win, so a bl_event_type set by a report method survives a
                // params entry with the same key; for params {bl_event_type: x, a: 1} only a is
                // added.
                if (!logJson.has(bl_key)) {
                    logJson.put(bl_key, bl_value)
                }
            }
        } catch (e: JSONException) {
            // A JSONException ends the loop early, so later entries are skipped, but the caller
            // still writes the event.
            LOGGER.d("writeActionLog", "log-error", e)
        }

    }

    @JvmStatic
    fun reportVideoStartLog(mContext: Context?, logJsonParams: Map<String, String>? , isAuto: Boolean) {
        val logJson = JSONObject()
        logJson.put("bl_event_type", "videoplay")
        logJson.put("bl_videoplay_type", if (isAuto) "auto" else "manual")

        // Auto and manual starts are both logged as a click; only bl_videoplay_type tells them
        // apart.
        writeActionLog(mContext, "tribedetail_info", "click", logJson, logJsonParams)
    }

    @JvmStatic
    fun reportFullScreenButtonShowLog(mContext: Context?, logJsonParams: Map<String, String>?) {
        reportFullScreenButtonLog(mContext, logJsonParams, "display")
    }

    @JvmStatic
    fun reportFullScreenButtonClickLog(mContext: Context?, logJsonParams: Map<String, String>?) {
        reportFullScreenButtonLog(mContext, logJsonParams, "click")
    }

    /**
     * Shared by the display and click reports, which differ only in the action type passed in.
     */
    private fun reportFullScreenButtonLog(mContext: Context?, logJsonParams: Map<String, String>?, type: String) {
        val logJson = JSONObject()
        logJson.put("bl_event_type", "Fullscreenplay")
        writeActionLog(mContext, "tribedetail_info", type, logJson, logJsonParams)
    }

    @JvmStatic
    fun reportVideoPlayCompletedLog(mContext: Context?, logJsonParams: Map<String, String>? , type: String? , duration: Int) {
        val logJson = JSONObject()
        logJson.put("bl_event_type", "finishplay")
        // The duration is stored as text, so 15 becomes "15".
        logJson.put("bl_videotime", duration.toString())
        writeActionLog(mContext, "tribedetail_info", type, logJson, logJsonParams)
    }

    @JvmStatic
    fun reportVideoPlayValidLog(mContext: Context?, logJsonParams: Map<String, String>? , type: String? , duration: Int) {
        val logJson = JSONObject()
        logJson.put("bl_event_type", "validplay")
        logJson.put("bl_videotime", duration.toString())
        writeActionLog(mContext, "tribedetail_info", type, logJson, logJsonParams)
    }
}
