package com.dortefen.actionlog.client;

/**
 * Where the current session came from ("launch", or "notify" when the app was opened from a
 * notification). Action logs carry it.
 */
public class SourceID {
    public static final String SOURCE_LAUNCH = "launch";
    public static final String SOURCE_NOTIFY = "notify";

    private static volatile String sSource = SOURCE_LAUNCH;

    public static String getSource() {
        return sSource;
    }

    /**
     * The page in front names where its content came from (a list, nearby, search…).
     */
    public static void setSource(String source) {
        sSource = source;
    }

    /**
     * The session was opened from a notification.
     */
    public static void dealFromNotify() {
        sSource = SOURCE_NOTIFY;
    }

    /**
     * The app left (or restarts from the launcher): the next session counts as a launch.
     */
    public static void dealExitApp() {
        sSource = SOURCE_LAUNCH;
    }
}
