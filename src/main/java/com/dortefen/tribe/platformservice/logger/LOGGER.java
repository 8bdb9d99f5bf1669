/*
 * Static logging helpers that forward every call to the platform logger service with a numeric
 * level: 0 for d, 2 for i, 3 for w and 4 for e. Overloads without a tag use LOG_TAG. Each call
 * fetches the service from the registry again, so no logger state is kept here.
 */
package com.dortefen.tribe.platformservice.logger;

import com.dortefen.platformservice.PlatFormServiceRegistry;

public class LOGGER {

    /**
     * Tag used by every overload that takes no tag argument.
     */
    private static final String LOG_TAG = "WubaTribe";

    // 日志级别：0 debug，2 info，3 warn，4 error
    public static void d(final String tag, final String message) {
        PlatFormServiceRegistry.getILoggerService().log(0, tag, message, null);
    }
    public static void d(final String message) {
        PlatFormServiceRegistry.getILoggerService().log(0, LOG_TAG, message, null);
    }
    public static void d(final String tag, final String message, final Throwable throwable) {
        PlatFormServiceRegistry.getILoggerService().log(0, tag, message, throwable);
    }

    public static void i(final String tag, final String message) {
        PlatFormServiceRegistry.getILoggerService().log(2, tag, message, null);
    }
    public static void i(final String message) {
        PlatFormServiceRegistry.getILoggerService().log(2, LOG_TAG, message, null);
    }

    public static void i(final String tag, final String message, final Throwable throwable) {
        PlatFormServiceRegistry.getILoggerService().log(2, tag, message, throwable);
    }

    public static void w(final String tag, final String message) {
        PlatFormServiceRegistry.getILoggerService().log(3, tag, message, null);
    }

    public static void w(final String tag, final String message, final Throwable throwable) {
        PlatFormServiceRegistry.getILoggerService().log(3, tag, message, throwable);
    }

    /**
     * Passes an empty message, so the throwable carries all the detail.
     */
    public static void w(final String tag, final Throwable throwable) {
        PlatFormServiceRegistry.getILoggerService().log(3, tag, "", throwable);
    }

    public static void e(final String tag, final String message) {
        // With no throwable given, error calls build a new Throwable from the message, so the
        // service receives a stack trace that starts in this helper; the debug, info and warn
        // overloads pass null instead.
        PlatFormServiceRegistry.getILoggerService().log(4, tag, message, new Throwable(message));
    }

    public static void e(final Throwable throwable) {
        // Logs under LOG_TAG with an empty message, leaving the throwable as the only content.
        PlatFormServiceRegistry.getILoggerService().log(4, LOG_TAG, "", throwable);
    }
    public static void e(final String message) {
        PlatFormServiceRegistry.getILoggerService().log(4, LOG_TAG, message, new Throwable(message));
    }

    public static void e(final String tag, final String message, final Throwable throwable) {
        PlatFormServiceRegistry.getILoggerService().log(4, tag, message, throwable);
    }
}
