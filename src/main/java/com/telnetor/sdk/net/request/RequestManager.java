/*
 * Posts answers to the main thread with the requester's tag as the token. This lets cancelRequests
 * remove every answer for that tag that has not yet run; answers already run are unaffected.
 */
package com.telnetor.sdk.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 支付接口应答的投递：应答在主线程上按请求方的标签投递，cancelRequests后该标签尚未投递的应答被丢弃
 */
public final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void deliver(String tag, Runnable answer) {
        // Posting at the current uptime runs the answer as soon as the main queue allows, and the
        // tag becomes the token matched on removal.
        handler.postAtTime(answer, tag, SystemClock.uptimeMillis());
    }

    public void cancelRequests(String tag) {
        // Passing a null tag removes every pending callback and message on this handler, not just
        // one page's.
        handler.removeCallbacksAndMessages(tag);
    }
}
