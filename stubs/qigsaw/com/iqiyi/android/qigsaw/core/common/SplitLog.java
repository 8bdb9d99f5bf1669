// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.common.SplitLog: the logging hook the host app fills
// (SplitConfiguration.Builder.logger); without a logger the messages go to android.util.Log.
package com.iqiyi.android.qigsaw.core.common;

import android.util.Log;

public final class SplitLog {

    public interface Logger {
        void v(String tag, String msg, Object... args);

        void i(String tag, String msg, Object... args);

        void w(String tag, String msg, Object... args);

        void d(String tag, String msg, Object... args);

        void e(String tag, String msg, Object... args);

        void v(String tag, String msg, Throwable throwable);

        void i(String tag, String msg, Throwable throwable);

        void w(String tag, String msg, Throwable throwable);

        void d(String tag, String msg, Throwable throwable);

        void e(String tag, String msg, Throwable throwable);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... args);
    }

    private static volatile Logger logger;

    private SplitLog() {
    }

    public static void setSplitLogImp(Logger imp) {
        logger = imp;
    }

    /**
     * This takes no format arguments, unlike Qigsaw's SplitLog.i, which formats msg with trailing
     * varargs before logging.
     */
    public static void i(String tag, String msg) {
        Logger l = logger;
        if (l != null) {
            l.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Logger l = logger;
        if (l != null) {
            l.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Logger l = logger;
        if (l != null) {
            l.e(tag, msg, throwable);
        } else {
            Log.e(tag, msg, throwable);
        }
    }
}
