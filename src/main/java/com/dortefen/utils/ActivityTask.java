package com.dortefen.utils;

/**
 * The task the home page runs in, so other pages can tell whether they share it.
 */
public class ActivityTask {

    private static int sHomeActivityTaskId = -1;

    public static void setHomeActivityTaskId(int taskId) {
        sHomeActivityTaskId = taskId;
    }

    public static int getHomeActivityTaskId() {
        return sHomeActivityTaskId;
    }
}
