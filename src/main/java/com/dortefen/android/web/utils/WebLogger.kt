/*
 * Wraps android.util.Log behind one process-wide switch, and silently drops any call made while
 * logging is disabled or whose tag or message is null.
 */
package com.dortefen.android.web.utils

import android.util.Log

object WebLogger {

    /**
     * Starts enabled, so output appears until setDebugEnable(false) is called.
     */
    private var DEBUG_ENABLE = true

    fun setDebugEnable(enable: Boolean) {
        DEBUG_ENABLE = enable
    }

    fun d(tag: String?, msg: String?) {
        if (DEBUG_ENABLE && tag != null && msg != null) {
            Log.d(tag, msg)
        }
    }

    fun d(tag: String?, msg: String?, e: Throwable?) {
        // Unlike the two-argument form, a null throwable drops the whole entry instead of logging
        // the message alone.
        if (DEBUG_ENABLE && tag != null && msg != null && e != null) {
            Log.d(tag, msg, e)
        }
    }

    fun e(tag: String?, msg: String?) {
        if (DEBUG_ENABLE && tag != null && msg != null) {
            Log.e(tag, msg)
        }
    }

    fun e(tag: String?, msg: String?, tr: Throwable?) {
        if (DEBUG_ENABLE && tag != null && msg != null && tr != null) {
            Log.e(tag, msg, tr)
        }
    }

    fun i(tag: String?, msg: String?) {
        if (DEBUG_ENABLE && tag != null && msg != null) {
            Log.i(tag, msg)
        }
    }
}
