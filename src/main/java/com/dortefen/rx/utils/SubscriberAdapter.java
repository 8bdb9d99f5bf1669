package com.dortefen.rx.utils;

import rx.Subscriber;

/**
 * Subscriber with empty callbacks, so callers override only what they need.
 */
public class SubscriberAdapter<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
