/*
 * Holds one shared second-precision date-time format with the China locale.
 */
package com.dortefen.walle.ext.location;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocationConstant {
    public static final SimpleDateFormat SECOND_DATAFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
}
