package com.dortefen;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Constants and run-time flags of the app.
 */
public class Constant {
    /** Whether the user has accepted the vendor declaration (preinstalled builds). */
    public static boolean isDeclaration = false;

    public static final SimpleDateFormat HISTORY_DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static class DataBaseUpdate {
        /** Set once the launch has entered the city database update. */
        public static boolean isEnter = false;
    }

    public static class CameraConstant {
        public static final SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
    }
}
