/*
 * Holds one formatted log line built from an item's time, level and tag plus the text. reset
 * clears it and marks it unbuilt whenever the pool hands it out again.
 */
package com.dortefen.commons.wlog.atom;

import com.dortefen.commons.wlog.utils.FormatUtil;

/**
 * A formatted log line ("time level/tag: text"), reused through {@link WStringPool}.
 */
public class WString {
    private String mText = "";
    private boolean mBuilt;

    public WString build(WLogItem item, String text) {
        mText = FormatUtil.formatTime(item.time) + " " + FormatUtil.levelName(item.level) + "/" + item.tag + ": " + text;
        mBuilt = true;
        return this;
    }

    public boolean isBuilt() {
        return mBuilt;
    }

    void reset() {
        mText = "";
        mBuilt = false;
    }

    @Override
    public String toString() {
        return mText;
    }
}
