/*
 * A log entry carrying a Bundle, kept as given and returned by bundle().
 */
package com.dortefen.commons.wlog.atom;

import android.os.Bundle;

public class BundleLogItem extends WLogItem {
    private final Bundle mBundle;

    public BundleLogItem(int level, String tag, Bundle bundle) {
        super(level, tag);
        mBundle = bundle;
    }

    public Bundle bundle() {
        return mBundle;
    }
}
