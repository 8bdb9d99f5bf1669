package com.dortefen.home.activity;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.WubaSetting;
import com.dortefen.manufacture.PresetChannel;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Work of the home page that must stay off the main thread (preferences, files); callers pick
 * the thread the result arrives on.
 */
final class AsyncHomeWorker {

    private AsyncHomeWorker() {
    }

    /**
     * True for a normal build, false for a vendor (preinstalled) build, which gets no desktop
     * shortcut: a preset channel file or a vendor header flag marks it.
     */
    static Observable<Boolean> check4Shortcut(final Context context) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PresetChannel.checkPresetChannelId();
                return !PresetChannel.mIsPresetChannel && TextUtils.isEmpty(WubaSetting.MANUFACTURE_HEADER_FLAG);
            }
        }).subscribeOn(Schedulers.io());
    }

    /** One tick after the given delay, for work put off until the first frame is drawn. */
    static Observable<Long> delayInitialization(long delayMillis) {
        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS, Schedulers.io());
    }

    /** Runs the function once on an io thread and emits its result. */
    static <T> Observable<T> asObservable(Func1<Long, T> func) {
        return Observable.just(0L).map(func).subscribeOn(Schedulers.io());
    }
}
