/*
 * Checks whether a millis time falls on today's date.
 */
package com.dortefen.utils;

import java.util.Calendar;

/**
 * Date checks on epoch millis.
 */
public class DateTimeUtil {

    public static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        // Year must match too, else day 5 of last year would pass; both read the default time
        // zone.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
