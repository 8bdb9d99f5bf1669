package com.dortefen.tribe;

import java.util.Calendar;

/**
 * Date checks of the tribe module.
 */
public class TribeDateTimeUtil {

    /**
     * True when both times (ms) fall on the same calendar day of the device's time zone.
     */
    public static boolean isOneDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
