package com.dortefen.commons.wlog.switcher;

/**
 * The log switches: GATE lets logs be written in release packages, FORCE_PRINT prints them to
 * the Android log.
 */
public enum WLogSwitcherKey {
    GATE("wlog_gate"),
    FORCE_PRINT("wlog_force_print");

    private final String mKey;

    WLogSwitcherKey(String key) {
        mKey = key;
    }

    public String key() {
        return mKey;
    }
}
