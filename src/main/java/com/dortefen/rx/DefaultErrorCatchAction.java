package com.dortefen.rx;

import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;

import rx.functions.Action1;

/**
 * Put in place of RxJava's "onError not implemented" action: an error that no subscriber handles
 * is logged and reported instead of crashing the app.
 */
public class DefaultErrorCatchAction implements Action1<Throwable> {
    private static final String TAG = "DefaultErrorCatchAction";

    @Override
    public void call(Throwable throwable) {
        LOGGER.e(TAG, "error without onError", throwable);
        CatchUICrashManager.getInstance().sendToBugly(throwable);
    }
}
