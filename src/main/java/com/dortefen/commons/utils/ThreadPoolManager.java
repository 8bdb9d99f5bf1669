/*
 * Lazily creates one cached thread pool shared by all callers; addExecuteTask makes sure it exists
 * before handing it a task.
 */
package com.dortefen.commons.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared pool for small background jobs; {@link #newInstance()} makes sure it exists.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private static ExecutorService sExecutor;

    public static synchronized ThreadPoolManager newInstance() {
        // A pool that was shut down is replaced with a new one, so tasks are not rejected.
        if (sExecutor == null || sExecutor.isShutdown()) {
            sExecutor = Executors.newCachedThreadPool();
        }
        return INSTANCE;
    }

    public static void addExecuteTask(Runnable task) {
        if (task != null) {
            newInstance();
            sExecutor.execute(task);
        }
    }
}
