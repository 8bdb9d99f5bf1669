package com.dortefen.commons.network;

/**
 * Which pre-release environment the requests ask for: 0 none, 1 main pre-release, 2 other
 * pre-release, 3 sandbox. The choice goes with every request as the "prelaunch" header.
 */
public class PreLaunchFactory {
    public static final int STATE_NONE = 0;
    public static final int STATE_MAIN = 1;
    public static final int STATE_OTHER = 2;
    public static final int STATE_SANDBOX = 3;

    private static volatile int STATE = STATE_NONE;

    public static int getSTATE() {
        return STATE;
    }

    public static void setMainPreState() {
        STATE = STATE_MAIN;
    }

    public static void setOtherPpreState() {
        STATE = STATE_OTHER;
    }

    public static void setSandboxPreState() {
        STATE = STATE_SANDBOX;
    }

    /**
     * Header value of the state, null for none.
     */
    static String headerValue() {
        switch (STATE) {
            case STATE_MAIN:
                return "main";
            case STATE_OTHER:
                return "other";
            case STATE_SANDBOX:
                return "sandbox";
            default:
                return null;
        }
    }
}
