package com.dortefen.tradeline.utils;

import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;

/**
 * Runs the preload of a list's next page, one at a time: a new preload replaces the running one,
 * and a refresh of the list drops the running one (its page would be stale).
 */
public class PreloadManager {

    private ConcurrentAsyncTask<Object, Object, ?> mTask;
    private ListConstant.ListStatus mListStatus = ListConstant.ListStatus.INIT;

    public void startPreload(ConcurrentAsyncTask<Object, Object, ?> task) {
        cancel();
        mListStatus = ListConstant.ListStatus.NEXT;
        mTask = task;
        if (task != null) {
            task.execute();
        }
    }

    public void setListStatus(ListConstant.ListStatus status) {
        mListStatus = status;
        if (status == ListConstant.ListStatus.REFRESH) {
            cancel();
        }
    }

    public ListConstant.ListStatus getListStatus() {
        return mListStatus;
    }

    private void cancel() {
        if (mTask != null && mTask.getStatus() != ConcurrentAsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
        mTask = null;
    }
}
