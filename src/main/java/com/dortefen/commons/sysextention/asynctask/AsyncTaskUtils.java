package com.dortefen.commons.sysextention.asynctask;

/**
 * Cancels tasks that may be missing or done already.
 */
public class AsyncTaskUtils {

    /**
     * Cancels the task if it has not finished, interrupting it when it runs.
     */
    public static void cancelTaskInterrupt(ConcurrentAsyncTask<?, ?, ?> task) {
        cancelTask(task, true);
    }

    public static void cancelTask(ConcurrentAsyncTask<?, ?, ?> task, boolean mayInterruptIfRunning) {
        if (task != null && task.getStatus() != ConcurrentAsyncTask.Status.FINISHED) {
            task.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * The same for a platform {@link android.os.AsyncTask}.
     */
    public static void cancelTask(android.os.AsyncTask<?, ?, ?> task, boolean mayInterruptIfRunning) {
        if (task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            task.cancel(mayInterruptIfRunning);
        }
    }
}
