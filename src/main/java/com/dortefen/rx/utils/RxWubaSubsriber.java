package com.dortefen.rx.utils;

import com.dortefen.commons.log.LOGGER;

import rx.Subscriber;

/**
 * Subscriber whose errors are logged instead of ending in OnErrorNotImplementedException;
 * subclasses override what they need.
 */
public abstract class RxWubaSubsriber<T> extends Subscriber<T> {
    private static final String TAG = "RxWubaSubsriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LOGGER.e(TAG, "onError", e);
    }

    @Override
    public void onNext(T t) {
    }
}
