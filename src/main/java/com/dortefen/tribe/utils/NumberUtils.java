package com.dortefen.tribe.utils;

import java.util.Locale;

/**
 * Counts as the tribe pages show them: up to 9999 as they are, from 10000 on in units of 10000
 * ("w") with one decimal, e.g. 12345 gives "1.2w" and 20000 gives "2w".
 */
public class NumberUtils {

    public static String formatNumber2w(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        String value = String.format(Locale.US, "%.1f", number / 10000f);
        if (value.endsWith(".0")) {
            value = value.substring(0, value.length() - 2);
        }
        return value + "w";
    }
}
