/*
 * A log entry carrying a Throwable, kept as given and returned by t().
 */
package com.dortefen.commons.wlog.atom;

public class ThrowableLogItem extends WLogItem {
    private final Throwable mThrowable;

    public ThrowableLogItem(int level, String tag, Throwable throwable) {
        super(level, tag);
        mThrowable = throwable;
    }

    public Throwable t() {
        return mThrowable;
    }
}
