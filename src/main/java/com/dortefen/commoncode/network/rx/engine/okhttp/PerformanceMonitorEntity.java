/*
 * Data about one request plus a static, volatile listener slot. report() passes an entity to the
 * current listener, does nothing without one and drops any RuntimeException it throws.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

/**
 * Timing of one finished request, handed to the registered {@link MonitorListener}.
 */
public class PerformanceMonitorEntity {
    public String url;
    public String method;
    public int code;
    public long requestBytes;
    public long responseBytes;
    public long startTime;
    public long costTime;
    public String error;

    public interface MonitorListener {
        void onMonitor(PerformanceMonitorEntity entity);
    }

    private static volatile MonitorListener sListener;

    public static void setMonitorListener(MonitorListener listener) {
        sListener = listener;
    }

    static void report(PerformanceMonitorEntity entity) {
        // Read once into a local so a concurrent setMonitorListener(null) cannot clear it between
        // the check and the call.
        MonitorListener listener = sListener;
        if (listener != null) {
            try {
                listener.onMonitor(entity);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
