/*
 * Writes one header entry into the Collector log with the app version, channel, device maker and
 * model, Android release, city id and process name. createWriteHeaderObservable wraps the write in
 * an Observable that emits true and completes, or passes the exception to onError. writeHeader
 * subscribes to it on the io scheduler and logs any failure under the same tag.
 */
package com.dortefen.utils;

import android.content.Context;
import android.os.Build;

import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.Collector;
import com.dortefen.commons.utils.PublicPreferencesUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Writes the header of the collected log (app version and channel, device, system, city) so that
 * uploaded logs tell where they come from.
 */
public class CollectorHelper {

    private static final String TAG = "[header]";

    /** Emits true once the header is written; runs where it is subscribed. */
    public static Observable<Boolean> createWriteHeaderObservable(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    write(context);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Any exception from reading the values or writing the log ends the stream
                    // through onError instead of escaping on the io thread.
                    subscriber.onError(e);
                }
            }
        });
    }

    /** Writes the header in the background. */
    public static Subscription writeHeader(Context context) {
        return createWriteHeaderObservable(context)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Collector.write(TAG, CollectorHelper.class, e, "write header failed");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                    }
                });
    }

    private static void write(Context context) {
        Collector.write(TAG, CollectorHelper.class,
                "version=", AppCommonInfo.sVersionNameStr,
                ", channel=", AppCommonInfo.sChannelId,
                ", device=", Build.MANUFACTURER, " ", Build.MODEL,
                ", android=", Build.VERSION.RELEASE,
                ", city=", PublicPreferencesUtils.getCityId(),
                ", process=", ProcessUtil.getProcessName());
    }
}
