/*
 * Singleton alias whose cancel drops a tag's undelivered answers by delegating to
 * RequestManager.cancelRequests, so both work on one queue.
 */
package com.telnetor.sdk.net.watcher;

import com.telnetor.sdk.net.request.RequestManager;

/**
 * 签约页用的名字：按标签取消尚未投递的应答，与RequestManager同一份
 */
public final class NetWatcher {
    private static final NetWatcher INSTANCE = new NetWatcher();

    private NetWatcher() {
    }

    public static NetWatcher getInstance() {
        return INSTANCE;
    }

    public void cancel(String tag) {
        RequestManager.getInstance().cancelRequests(tag);
    }
}
