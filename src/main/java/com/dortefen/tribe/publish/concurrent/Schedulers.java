package com.dortefen.tribe.publish.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;

/**
 * The publish menu's own background scheduler: the album and media queries of the picture,
 * video and album tabs run on a small pool of their own.
 */
public final class Schedulers {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "tribe-publish-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static final Scheduler scheduler = rx.schedulers.Schedulers.from(EXECUTOR);

    private Schedulers() {
    }
}
