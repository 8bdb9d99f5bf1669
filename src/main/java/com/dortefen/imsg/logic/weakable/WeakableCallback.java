package com.dortefen.imsg.logic.weakable;

import com.dortefen.imsg.callback.ICallback;

import java.lang.ref.WeakReference;

/**
 * Holds an ICallback weakly, so a registered page can be collected; a cleared callback is skipped.
 */
public class WeakableCallback<T> implements ICallback<T> {
    private final WeakReference<ICallback<T>> mCallback;

    public WeakableCallback(ICallback<T> callback) {
        mCallback = new WeakReference<>(callback);
    }

    public ICallback<T> getCallback() {
        return mCallback.get();
    }

    @Override
    public void callback(T t) {
        ICallback<T> callback = mCallback.get();
        if (callback != null) {
            callback.callback(t);
        }
    }
}
