/*
 * Hands out three RxJava schedulers: the library's io pool for short work off the main thread, a
 * fixed pool of two low-priority threads for long background work, and Android's main thread.
 */
package com.dortefen.commons.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's RxJava schedulers: {@link #async()} for short work off the main thread,
 * {@link #background()} for long low-priority work, {@link #mainThread()}.
 */
public class WBSchedulers {
    /**
     * With only two threads, extra work waits in the pool's queue; daemon threads do not keep the
     * process alive, and the counter numbers the thread names.
     */
    private static final Scheduler BACKGROUND = Schedulers.from(Executors.newFixedThreadPool(2, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "wb-background-" + mCount.getAndIncrement());
            t.setPriority(Thread.MIN_PRIORITY);
            t.setDaemon(true);
            return t;
        }
    }));

    public static Scheduler async() {
        return Schedulers.io();
    }

    public static Scheduler background() {
        return BACKGROUND;
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
