package com.dortefen.wmrtc.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The signaling task queue: every task runs in order on one worker thread, so the signaling state
 * is only touched there. Tasks given before start() or after requestStop() are dropped.
 */
public class TaskExecutor {
    private ExecutorService executor;

    public synchronized void start() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void execute(Runnable runnable) {
        if (executor == null || executor.isShutdown()) {
            WLogUtils.w("TaskExecutor", "task dropped, executor not running");
            return;
        }
        executor.execute(runnable);
    }

    /**
     * Lets the queued tasks finish, then ends the worker thread.
     */
    public synchronized void requestStop() {
        if (executor != null) {
            executor.shutdown();
        }
    }
}
