package com.dortefen.imsg.utils;

import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers of the chat: call durations, and the patterns that find links, phone numbers and
 * e-mail addresses in messages.
 */
public class StrUtils {
    /** a phone-like number: 5 or more digits, optionally with a leading + and inner dashes */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\+?\\d[\\d-]{3,}\\d");

    /**
     * 65 gives "01:05"; an hour or more gives "1:01:05".
     */
    public static String secondsToChattime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static Pattern getUrlPattern() {
        return Patterns.WEB_URL;
    }

    public static Pattern getNumberPattern() {
        return NUMBER_PATTERN;
    }

    public static Pattern getEmailPattern() {
        return Patterns.EMAIL_ADDRESS;
    }
}
