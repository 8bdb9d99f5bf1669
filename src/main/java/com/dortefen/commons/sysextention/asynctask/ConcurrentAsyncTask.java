/*
 * Runs a background computation and delivers its progress and result on the main thread, like the
 * platform AsyncTask but on a shared pool so that tasks run in parallel. execute or
 * executeOnExecutor moves the task from PENDING to RUNNING, calls onPreExecute on the caller's
 * thread and submits one FutureTask. When that future finishes or is cancelled, done() posts to
 * the main thread a runnable that calls onPostExecute or onCancelled and only then marks the task
 * FINISHED. Each instance can run once.
 */
package com.dortefen.commons.sysextention.asynctask;

import android.os.Handler;
import android.os.Looper;

import com.dortefen.commons.log.LOGGER;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An AsyncTask whose tasks run side by side on a shared pool (the platform one runs them one
 * after another): {@link #doInBackground} on the pool, the other callbacks on the main thread.
 */
public abstract class ConcurrentAsyncTask<Params, Progress, Result> {
    private static final String TAG = "ConcurrentAsyncTask";
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ConcurrentAsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Five threads stay alive. Further tasks queue up to ten; after that, more threads start, up
     * to 128, and each extra thread ends after one idle second. Beyond that limit,
     * CallerRunsPolicy runs the task on the thread that called execute, which may be the main
     * thread.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), sThreadFactory,
            new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * All callbacks go through this main-looper handler, whatever thread started or finished the
     * task.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private volatile Status mStatus = Status.PENDING;
    /**
     * Kept apart from the future so that isCancelled is true from the moment cancel is called, and
     * so that postResult can choose onCancelled.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private Params[] mParams;
    private final FutureTask<Result> mFuture;

    public ConcurrentAsyncTask() {
        mFuture = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                return doInBackground(mParams);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    // done() runs once, whether the task returned, threw or was cancelled, so
                    // get() returns at once here.
                    result = get();
                } catch (InterruptedException e) {
                    LOGGER.w(TAG, "interrupted", e);
                } catch (ExecutionException e) {
                    // A failure in doInBackground is rethrown on the thread that finishes the
                    // future, and no result is posted.
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    // A cancelled task delivers null to onCancelled.
                    result = null;
                }
                postResult(result);
            }
        };
    }

    public final Status getStatus() {
        return mStatus;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    @SuppressWarnings("unchecked")
    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so done() already sees the task as
        // cancelled when it posts.
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws Exception {
        return mFuture.get(timeout, unit);
    }

    @SafeVarargs
    public final ConcurrentAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public final ConcurrentAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // Only PENDING may start; a second call throws with a message that depends on the state it
        // finds.
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException(mStatus == Status.RUNNING
                    ? "Cannot execute task: the task is already running."
                    : "Cannot execute task: the task has already been executed (a task can be executed only once)");
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        // Stored before submitting, so the worker reads these parameters in call().
        mParams = params;
        exec.execute(mFuture);
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Progress published after cancel is dropped; progress queued before cancel still runs on
        // the main thread.
        if (!isCancelled()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    private void postResult(final Result result) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
                // Set to FINISHED only after the callback has run, so a status check on the main
                // thread sees RUNNING until then.
                mStatus = Status.FINISHED;
            }
        });
    }
}
