package com.dortefen.commons.wlog.atom;

/**
 * One log entry before it is formatted: level, tag and time.
 */
public abstract class WLogItem {
    public final int level;
    public final String tag;
    public final long time;

    protected WLogItem(int level, String tag) {
        this.level = level;
        this.tag = tag == null ? "" : tag;
        this.time = System.currentTimeMillis();
    }
}
