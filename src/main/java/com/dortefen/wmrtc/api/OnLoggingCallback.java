package com.dortefen.wmrtc.api;

/**
 * Receives the call engine's log lines (level as in android.util.Log).
 */
public interface OnLoggingCallback {
    void onLogging(int level, String tag, String message);
}
