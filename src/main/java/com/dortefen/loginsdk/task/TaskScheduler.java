/*
 * Runs NamedTask objects one at a time, in submission order, on a single background thread named
 * "loginsdk-task"; each task's own name goes to LOGGER.d just before it runs.
 */
package com.dortefen.loginsdk.task;

import com.dortefen.loginsdk.log.LOGGER;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 登录SDK的后台任务队列：任务按提交顺序在一个后台线程上依次执行（先删后写的磁盘任务因此不会交错）
 */
public final class TaskScheduler {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "loginsdk-task");
        // A daemon thread does not keep the JVM from exiting while tasks still wait.
        thread.setDaemon(true);
        return thread;
    });

    private TaskScheduler() {
    }

    public static void schedule(final NamedTask task) {
        EXECUTOR.execute(() -> {
            LOGGER.d("TaskScheduler", "run " + task.getName());
            task.run();
        });
    }
}
