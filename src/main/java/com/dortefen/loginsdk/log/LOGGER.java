/*
 * Sends SDK logging to android.util.Log. The d overloads check LoginConfig.logLevel on every call
 * and print nothing at 0 or below, while log and w always print under the fixed tag;
 * String.valueOf makes a null msg print as "null".
 */
package com.dortefen.loginsdk.log;

import android.util.Log;

import com.dortefen.loginsdk.login.LoginConfig;

/**
 * 登录SDK日志：debug日志只在日志级别大于0时输出，log/w总是输出
 */
public final class LOGGER {
    private static final String TAG = "LoginSDK";

    private LOGGER() {
    }

    public static void d(String tag, String msg) {
        if (LoginConfig.logLevel > 0) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (LoginConfig.logLevel > 0) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    /**
     * Joins the parts with single spaces and trims the trailing one, e.g. ("a", "b") logs "a b"; a
     * call with exactly two strings picks the fixed-arity overload above instead.
     */
    public static void d(String tag, String... msgs) {
        if (LoginConfig.logLevel > 0) {
            StringBuilder builder = new StringBuilder();
            for (String msg : msgs) {
                builder.append(msg).append(' ');
            }
            Log.d(tag, builder.toString().trim());
        }
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Unlike log(String), which logs at info level, this overload logs at error level with the
     * stack trace.
     */
    public static void log(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }
}
