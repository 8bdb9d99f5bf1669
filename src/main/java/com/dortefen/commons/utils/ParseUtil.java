package com.dortefen.commons.utils;

/**
 * Lenient number parsing.
 */
public class ParseUtil {

    /**
     * The int of the text, 0 when it is empty or not a number.
     */
    public static int parseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
