/*
 * Tells whether a time gap exceeds twenty seconds and whether a date falls on the current calendar
 * day in the device's default time zone.
 */
package com.dortefen.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Time comparisons.
 */
public class TimeUtils {

    private static final long TWENTY_SECONDS = 20 * 1000L;

    /** True when more than 20 seconds lie between the last visit and now. */
    public static boolean is20SUpdate(long lastTime, long now) {
        // Strictly greater: lastTime 1000 and now 21000 differ by exactly 20000 and give false. A
        // negative gap, with now before lastTime, also gives false.
        return now - lastTime > TWENTY_SECONDS;
    }

    public static boolean isDateToday(Date date) {
        if (date == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Year and day of year are compared together, so the same date in another year does not
        // count as today.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
