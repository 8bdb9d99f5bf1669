package com.dortefen.activity.city;

import com.dortefen.commons.log.LOGGER;

import rx.Subscriber;

/**
 * A subscriber that only needs onNext: errors are logged instead of thrown, completion is ignored.
 */
public abstract class RxLogErrorSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "RxLogErrorSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LOGGER.e(TAG, "onError", e);
    }
}
