package com.dortefen.commoncode.network.rx;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Runs an {@link RxCall} for each subscriber: emits its result and completes, or emits its error.
 * Unsubscribing cancels the call.
 */
public class RxRequestOnSubscribe<T> implements Observable.OnSubscribe<T> {
    private final RxCall<T> mCall;

    public RxRequestOnSubscribe(RxCall<T> call) {
        mCall = call;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        subscriber.add(Subscriptions.create(new rx.functions.Action0() {
            @Override
            public void call() {
                mCall.cancel();
            }
        }));
        T result;
        try {
            result = mCall.exec();
        } catch (Throwable t) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(t);
            }
            return;
        }
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
    }
}
