package com.dortefen.commoncode.network.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For {@code retryWhen}: tries again after {@code delayMillis} until {@code maxTimes} attempts in
 * all have failed, then passes the last error on.
 */
public class RxRetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int mMaxTimes;
    private final long mDelayMillis;
    private int mRetryCount;

    public RxRetryWithDelay(int maxTimes, long delayMillis) {
        mMaxTimes = maxTimes;
        mDelayMillis = delayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                if (++mRetryCount < mMaxTimes) {
                    return Observable.timer(mDelayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
