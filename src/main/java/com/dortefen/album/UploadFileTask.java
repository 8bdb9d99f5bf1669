package com.dortefen.album;

import rx.Subscription;

/**
 * One upload step of an upload manager: {@link #executeTask} starts the upload of one item and
 * {@link #onPostExecute} gets its result; {@link #getSubscription()} lets the manager cancel it.
 *
 * @param <Params>   what is uploaded
 * @param <Progress> the progress unit
 * @param <Result>   what the upload gives back
 */
public abstract class UploadFileTask<Params, Progress, Result> {

    protected abstract void onPreExecute();

    protected abstract void executeTask(Params params);

    protected abstract void onPostExecute(Result result);

    public abstract Subscription getSubscription();

    public abstract boolean isExecuting();
}
