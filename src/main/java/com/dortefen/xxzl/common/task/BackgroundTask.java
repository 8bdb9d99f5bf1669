package com.dortefen.xxzl.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work that runs off the main thread, on a shared pool.
 */
public abstract class BackgroundTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected abstract Object doInBackground();

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                doInBackground();
            }
        });
    }
}
