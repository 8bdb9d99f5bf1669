package com.dortefen.htmlcache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs cache tasks on its own worker threads: at most {@code maxRunning} at once, at most
 * {@code maxPending} waiting (the oldest waiting task is dropped when a new one comes in). A task
 * is tried up to its maxAttempts until it succeeds; a canceled task is not started.
 */
public class TaskQueue<T extends Task> {

    private final int mMaxRunning;
    private final int mMaxPending;
    private final LinkedList<T> mPending = new LinkedList<T>();
    private final List<T> mRunning = new ArrayList<T>();

    public TaskQueue(int maxRunning, int maxPending) {
        mMaxRunning = Math.max(1, maxRunning);
        mMaxPending = Math.max(1, maxPending);
    }

    public void add(T task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            task.setQueue(this);
            mPending.remove(task);
            while (mPending.size() >= mMaxPending) {
                mPending.removeFirst();
            }
            mPending.addLast(task);
        }
        schedule();
    }

    /**
     * Drops the tasks that have not started.
     */
    public synchronized void clearPending() {
        mPending.clear();
    }

    /**
     * Drops the waiting tasks and cancels the running ones.
     */
    public synchronized void clearAll() {
        mPending.clear();
        for (T task : mRunning) {
            task.cancel();
        }
    }

    private void schedule() {
        final T next;
        synchronized (this) {
            if (mRunning.size() >= mMaxRunning || mPending.isEmpty()) {
                return;
            }
            next = mPending.removeFirst();
            mRunning.add(next);
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runTask(next);
                } finally {
                    synchronized (TaskQueue.this) {
                        mRunning.remove(next);
                    }
                    schedule();
                }
            }
        }, "cache-task");
        worker.start();
    }

    private void runTask(T task) {
        if (task.canceled()) {
            task.handleCancel();
            return;
        }
        int attempts = Math.max(1, task.maxAttempts());
        for (int i = 0; i < attempts; i++) {
            Task.Status status = task.execute();
            if (status == Task.Status.SUCCESS || status == Task.Status.CANCELED || task.canceled()) {
                return;
            }
        }
    }
}
