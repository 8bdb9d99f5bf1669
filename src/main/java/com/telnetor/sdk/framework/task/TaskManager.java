package com.telnetor.sdk.framework.task;

import com.telnetor.sdk.net.request.RequestManager;

/**
 * The pay requests of a page, by its tag: cancelTasks drops the answers not yet delivered.
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void cancelTasks(String tag) {
        RequestManager.getInstance().cancelRequests(tag);
    }
}
