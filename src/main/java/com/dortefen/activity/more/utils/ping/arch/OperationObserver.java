package com.dortefen.activity.more.utils.ping.arch;

import com.dortefen.commons.log.LOGGER;

/**
 * Follows an {@link Operation}: start, each piece of data, then completion or an error. Called on
 * the main thread.
 */
public abstract class OperationObserver<R> {

    public abstract void onData(R data);

    public abstract void onStart();

    public void onComplete() {
        LOGGER.d("Operation", "complete");
    }

    public void onError(Throwable e) {
        LOGGER.e("Operation", "operation failed", e);
    }
}
