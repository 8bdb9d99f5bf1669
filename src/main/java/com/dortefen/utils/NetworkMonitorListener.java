/*
 * Receives one measurement per request from the network engine's performance monitor and writes it
 * as a single line under the NetworkMonitor tag, choosing the log level from how the request went.
 */
package com.dortefen.utils;

import android.content.Context;
import android.util.Log;

import com.dortefen.commoncode.network.rx.engine.okhttp.PerformanceMonitorEntity;

/**
 * Test builds: logs every request the network engine measured (url, code, time, sizes), failed
 * and slow (over one second) ones as warnings.
 */
public class NetworkMonitorListener implements PerformanceMonitorEntity.MonitorListener {

    private static final String TAG = "NetworkMonitor";
    private static final long SLOW_MS = 1000;

    private final Context mContext;

    public NetworkMonitorListener(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onMonitor(PerformanceMonitorEntity entity) {
        if (entity == null) {
            return;
        }
        // The error part is appended only when an error is present, so a successful call's line
        // ends with the response size.
        String line = entity.method + " " + entity.url + " -> " + entity.code + " in " + entity.costTime
                + " ms, up " + entity.requestBytes + " B, down " + entity.responseBytes + " B"
                + (entity.error == null ? "" : ", error " + entity.error);
        // Warns on any error, an HTTP status of 400 or above, or a time past SLOW_MS; for example
        // 1000 ms still logs at debug and 1001 ms warns.
        if (entity.error != null || entity.code >= 400 || entity.costTime > SLOW_MS) {
            Log.w(TAG, line);
        } else {
            Log.d(TAG, line);
        }
    }
}
