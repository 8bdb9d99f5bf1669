package com.dortefen.tribe.utils;

import android.text.TextUtils;

/**
 * Text helpers of the tribe pages.
 */
public class TribeTextUtils {

    private static final String ELLIPSIS = "...";

    /**
     * The text cut to at most {@code len} characters, with "..." after a cut; null gives "".
     */
    public static String subStrByLen(String text, int len) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.length() <= len) {
            return text;
        }
        return text.substring(0, len) + ELLIPSIS;
    }
}
