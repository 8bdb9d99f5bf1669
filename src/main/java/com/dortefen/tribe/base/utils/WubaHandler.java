package com.dortefen.tribe.base.utils;

import android.os.Looper;

/**
 * Tribe's page-bound handler: the app's {@link com.dortefen.commons.sysextention.WubaHandler} under the tribe name.
 */
public abstract class WubaHandler extends com.dortefen.commons.sysextention.WubaHandler {

    public WubaHandler() {
        super();
    }

    public WubaHandler(Looper looper) {
        super(looper);
    }
}
