package com.dortefen.commons.sysextention.exception;

/**
 * Server info codes.
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int UNKNOWN = -1;

    /**
     * The code in the text, {@link #UNKNOWN} when it is missing or not a number.
     */
    public static int parseInt(String infocode) {
        if (infocode == null) {
            return UNKNOWN;
        }
        try {
            return Integer.parseInt(infocode.trim());
        } catch (NumberFormatException e) {
            return UNKNOWN;
        }
    }
}
