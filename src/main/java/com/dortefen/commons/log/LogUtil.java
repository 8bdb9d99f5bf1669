package com.dortefen.commons.log;

/**
 * Builds log tags. Key-log tags carry {@link #KEY_LOG_PREFIX}; lines under such tags also go to
 * the key-log file while {@link LOGGER#IS_OUTPUT_KEYLOG} is on.
 */
public class LogUtil {
    private static final String LOG_PREFIX = "wb_";
    public static final String KEY_LOG_PREFIX = "wbkey_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(String str) {
        return cut(LOG_PREFIX + str);
    }

    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static String makeKeyLogTag(String str) {
        return cut(KEY_LOG_PREFIX + str);
    }

    public static String makeKeyLogTag(Class<?> cls) {
        return makeKeyLogTag(cls.getSimpleName());
    }

    public static boolean isKeyLogTag(String tag) {
        return tag != null && tag.startsWith(KEY_LOG_PREFIX);
    }

    private static String cut(String tag) {
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }
}
