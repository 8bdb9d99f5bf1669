package com.dortefen.tribe.live.utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs repeating tasks on one background thread; each task is known by the id addTimerTask
 * returns.
 */
public class TimerTaskManager {

    private static final TimerTaskManager INSTANCE = new TimerTaskManager();

    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();

    private final Map<String, ScheduledFuture<?>> mTasks = new ConcurrentHashMap<>();

    public static TimerTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param delay  milliseconds before the first run
     * @param period milliseconds between runs
     * @return the id to cancel the task with
     */
    public String addTimerTask(Runnable task, long delay, long period) {
        String id = UUID.randomUUID().toString();
        mTasks.put(id, mExecutor.scheduleAtFixedRate(task, delay, period, TimeUnit.MILLISECONDS));
        return id;
    }

    public void cancelTimerTask(String id) {
        if (id == null) {
            return;
        }
        ScheduledFuture<?> future = mTasks.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }
}
