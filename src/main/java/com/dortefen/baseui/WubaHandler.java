package com.dortefen.baseui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler that drops its messages once its owner (page, view) is finished.
 */
public abstract class WubaHandler extends Handler {

    public WubaHandler() {
        super(Looper.getMainLooper());
    }

    public WubaHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (isFinished()) {
            return;
        }
        super.dispatchMessage(msg);
    }

    /** True once the owner is gone; its messages are then dropped. */
    public abstract boolean isFinished();
}
