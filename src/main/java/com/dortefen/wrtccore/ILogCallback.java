package com.dortefen.wrtccore;

/**
 * Receives the WebRTC engine's log lines; logLevel uses the android.util.Log levels.
 */
public interface ILogCallback {
    void onLogCallBack(int logLevel, String className, String logMessage);
}
