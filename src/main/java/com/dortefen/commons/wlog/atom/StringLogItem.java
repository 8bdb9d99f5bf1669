/*
 * A log entry carrying a message string, kept as given, even when null.
 */
package com.dortefen.commons.wlog.atom;

public class StringLogItem extends WLogItem {
    private final String mMessage;

    public StringLogItem(int level, String tag, String message) {
        super(level, tag);
        mMessage = message;
    }

    public String message() {
        return mMessage;
    }
}
