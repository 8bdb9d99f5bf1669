// Part of the stand-in for the Baidu Map SDK: Baidu's place and route searches are a web service that is not here,
// so each search is answered (on the main thread) with a result whose error is NETWORK_ERROR.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

public final class SearchService {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SearchService() {
    }

    public static void answer(Runnable delivery) {
        MAIN.post(delivery);
    }
}
