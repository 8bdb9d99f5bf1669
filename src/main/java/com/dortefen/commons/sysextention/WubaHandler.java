package com.dortefen.commons.sysextention;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler bound to a page: once {@link #isFinished()} says the page is gone, messages and
 * posted runnables are dropped instead of being handled.
 */
public abstract class WubaHandler extends Handler {

    public WubaHandler() {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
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

    public Handler getHandler() {
        return this;
    }

    /**
     * Whether the owner (activity, fragment, dialog) is gone.
     */
    public abstract boolean isFinished();
}
