/*
 * Formats a message time by comparing calendar fields of now and that time in the default time
 * zone, so today and yesterday follow the calendar date, not elapsed hours.
 */
package com.dortefen.imsg.logic.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Message times as the chat shows them: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm"
 * earlier this year, "yyyy-MM-dd HH:mm" before.
 */
public class IMTimeHelper {

    public static String toAbstractTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        Date date = time.getTime();
        if (sameDay(now, time)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        // Adding -1 day of year to a clone rolls into the prior year, so on Jan 1 a Dec 31 time
        // still reads as yesterday.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, time)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * Both fields must match; day of year alone would match that date in any year.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
