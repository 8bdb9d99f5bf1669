/*
 * Static logger in which every level method funnels into log(). log() replaces a null tag with the
 * default tag and a null message with "". It prints through android.util.Log while
 * IS_OUTPUT_ANDROIDLOG is set, and appends to the key-log file when IS_OUTPUT_KEYLOG is set and
 * the tag has the key prefix. k() writes to that file whatever the tag, and s() logs the throwable
 * and then reports it through CatchUICrashManager. Both switches are plain static fields, read
 * anew on every call.
 */
package com.dortefen.commons.log;

import android.text.TextUtils;
import android.util.Log;

import com.dortefen.commons.crash.CatchUICrashManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide logger. Android log output follows {@link #IS_OUTPUT_ANDROIDLOG} (on in test
 * packages); key logs ({@link #k} and key tags from {@link LogUtil#makeKeyLogTag}) are appended
 * to {@link LogService#getFilePath()} while {@link #IS_OUTPUT_KEYLOG} is on, so that feedback can
 * upload them. {@link #s} reports an exception through {@link CatchUICrashManager}.
 */
public class LOGGER {
    /**
     * Both start false, so nothing is printed or written until other code sets them.
     */
    public static boolean IS_OUTPUT_ANDROIDLOG = false;
    public static boolean IS_OUTPUT_KEYLOG = false;

    private static final String DEFAULT_TAG = "WubaLog";
    private static final String ONLINE_TAG = "WubaOnline";

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public static void d(String tag, String msg, String... more) {
        log(Log.DEBUG, tag, join(msg, more), null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    public static void i(String tag, String msg, String... more) {
        log(Log.INFO, tag, join(msg, more), null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        log(Log.WARN, tag, "", tr);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(Throwable tr) {
        // The throwable's own message becomes the text; a null throwable logs an empty line with
        // no trace.
        log(Log.ERROR, DEFAULT_TAG, tr == null ? "" : tr.getMessage(), tr);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    /**
     * Key log: always goes to the key-log file while key logging is on.
     */
    public static void k(String tag, String msg, String... more) {
        // With no extra strings join returns msg unchanged, even null; otherwise the parts are
        // space-joined, e.g. ("a", "b", "c") gives "a b c", with a null msg read as "".
        String text = join(msg, more);
        if (IS_OUTPUT_ANDROIDLOG) {
            Log.i(tag == null ? DEFAULT_TAG : tag, text == null ? "" : text);
        }
        if (IS_OUTPUT_KEYLOG) {
            // Unlike log(), this skips the tag-prefix check, so any tag reaches the file.
            writeKeyLog(tag, text, null);
        }
    }

    /**
     * Logs and reports a caught exception.
     */
    public static void s(Throwable tr) {
        log(Log.ERROR, DEFAULT_TAG, tr == null ? "" : tr.getMessage(), tr);
        // Only a non-null throwable is reported, though the log line above is written in either
        // case.
        if (tr != null) {
            CatchUICrashManager.getInstance().sendToBugly(tr);
        }
    }

    /**
     * Logs and reports a message as an exception.
     */
    public static void s(String msg) {
        s(new RuntimeException(msg));
    }

    /**
     * Log line that is printed in release packages too.
     */
    public static void onlineLog(String msg) {
        // Ignores both switches, so it prints whatever their state.
        Log.i(ONLINE_TAG, msg == null ? "" : msg);
    }

    public static void log(int priority, String tag, String msg, Throwable tr) {
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (msg == null) {
            msg = "";
        }
        if (IS_OUTPUT_ANDROIDLOG) {
            // The stack trace follows the message on its own line, in the same log entry.
            String text = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
            Log.println(priority, tag, text);
        }
        if (IS_OUTPUT_KEYLOG && LogUtil.isKeyLogTag(tag)) {
            writeKeyLog(tag, msg, tr);
        }
    }

    private static String join(String msg, String... more) {
        if (more == null || more.length == 0) {
            return msg;
        }
        StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
        for (String s : more) {
            sb.append(' ').append(s);
        }
        return sb.toString();
    }

    /**
     * Synchronized on the class, so lines from different threads do not interleave; the file is
     * opened in append mode and closed on every call.
     */
    private static synchronized void writeKeyLog(String tag, String msg, Throwable tr) {
        String path = LogService.getFilePath();
        // A null or empty path, as before the app context is known, drops the line silently.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created on demand; if that fails the line is dropped.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return;
        }
        // Each line reads like "2020-01-31 08:05:09.123 tag: msg", stamped in the device's local
        // time.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(time + " " + tag + ": " + msg + "\n");
            if (tr != null) {
                writer.write(Log.getStackTraceString(tr));
                writer.write("\n");
            }
        } catch (IOException ignored) {
            // A failed write is only reported to the Android log; the caller never sees it.
            Log.w(DEFAULT_TAG, "key log write failed", ignored);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
