/*
 * Adapts Qigsaw's SplitLog.Logger to the app's LOGGER. Every level passes its first two arguments
 * through unchanged and drops the format arguments, and verbose calls go to LOGGER.i. Of the
 * Throwable overloads, only e and printErrStackTrace pass the throwable on.
 */
package com.dortefen.qigsaw;

import com.iqiyi.android.qigsaw.core.common.SplitLog;
import com.dortefen.commons.log.LOGGER;

public final class QigsawLogger implements SplitLog.Logger {

    @Override
    public void v(String message, String msg, Object... args) {
        LOGGER.i(message, msg);
    }

    @Override
    public void i(String message, String msg, Object... args) {
        LOGGER.i(message, msg);
    }

    @Override
    public void w(String message, String msg, Object... args) {
        LOGGER.w(message, msg);
    }

    @Override
    public void d(String message, String msg, Object... args) {
        LOGGER.d(message, msg);
    }

    @Override
    public void e(String message, String msg, Object... args) {
        LOGGER.e(message, msg);
    }

    @Override
    public void v(String message, String msg, Throwable throwable) {
        // Verbose has no separate level here and is logged at info; the throwable is not
        // forwarded.
        LOGGER.i(message, msg);
    }

    @Override
    public void i(String message, String msg, Throwable throwable) {
        LOGGER.i(message, msg);
    }

    @Override
    public void w(String message, String msg, Throwable throwable) {
        LOGGER.w(message, msg);
    }

    @Override
    public void d(String message, String msg, Throwable throwable) {
        LOGGER.d(message, msg);
    }

    @Override
    public void e(String message, String msg, Throwable throwable) {
        LOGGER.e(message, msg ,throwable);
    }

    @Override
    public void printErrStackTrace(String tag, Throwable e, String format, Object... args) {
        // The format and args are ignored; a fixed "errorStackTrace" message goes out with the tag
        // and the throwable.
        LOGGER.e(tag, "errorStackTrace", e);
    }
}
