/*
 * A log entry carrying an Intent, kept as given and returned by intent().
 */
package com.dortefen.commons.wlog.atom;

import android.content.Intent;

public class IntentLogItem extends WLogItem {
    private final Intent mIntent;

    public IntentLogItem(int level, String tag, Intent intent) {
        super(level, tag);
        mIntent = intent;
    }

    public Intent intent() {
        return mIntent;
    }
}
