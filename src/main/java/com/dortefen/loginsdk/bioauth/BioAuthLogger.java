/*
 * Sends every Soter log level to the same debug logger, so level distinctions are lost.
 */
package com.dortefen.loginsdk.bioauth;

import com.dortefen.loginsdk.base.log.SLog;
import com.tencent.soter.core.model.ISoterLogger;

/**
 * Soter的日志写入登录SDK日志
 */
class BioAuthLogger implements ISoterLogger {

    private static String format(String msg, Object... args) {
        // Formats only when arguments are given, so a message containing a percent sign but no
        // arguments is not run through String.format.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    @Override
    public void v(String tag, String msg, Object... args) {
        SLog.d(tag, format(msg, args));
    }

    @Override
    public void d(String tag, String msg, Object... args) {
        SLog.d(tag, format(msg, args));
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        SLog.d(tag, format(msg, args));
    }

    @Override
    public void w(String tag, String msg, Object... args) {
        SLog.d(tag, format(msg, args));
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        SLog.d(tag, format(msg, args));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable throwable, String msg, Object... args) {
        // The throwable is appended by its toString, so its stack trace is not logged.
        SLog.d(tag, format(msg, args) + " " + throwable);
    }
}
