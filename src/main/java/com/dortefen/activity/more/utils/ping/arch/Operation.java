/*
 * Sends the steps of an operation to observers that were registered together with a
 * LifecycleOwner. Each set* call wraps its event in a Call, and dispatch runs it on the main
 * thread, at once when already there and posted otherwise. Before each delivery, entries whose
 * owner is destroyed are removed, and the rest get the event in registration order.
 */
package com.dortefen.activity.more.utils.ping.arch;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * A step of a page's work (start, data, complete, error) told to the page's observers on the main
 * thread while the page lives; a destroyed page hears nothing more.
 */
public class Operation<T> {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor, because observe can run on any thread while delivery runs on the
     * main thread.
     */
    private final List<Entry<T>> mEntries = new ArrayList<>();

    private static class Entry<T> {
        final LifecycleOwner owner;
        final OperationObserver<OperationResult<T>> observer;

        Entry(LifecycleOwner owner, OperationObserver<OperationResult<T>> observer) {
            this.owner = owner;
            this.observer = observer;
        }
    }

    /**
     * One event as a callback, so all four set* methods share the same dispatch path.
     */
    private interface Call<T> {
        void on(OperationObserver<OperationResult<T>> observer);
    }

    public void observe(LifecycleOwner owner, OperationObserver<OperationResult<T>> observer) {
        synchronized (mEntries) {
            // There is no duplicate check, so an observer added twice gets each event twice.
            mEntries.add(new Entry<>(owner, observer));
        }
    }

    public void setStart() {
        dispatch(new Call<T>() {
            @Override
            public void on(OperationObserver<OperationResult<T>> observer) {
                observer.onStart();
            }
        });
    }

    public void setData(final T data) {
        dispatch(new Call<T>() {
            @Override
            public void on(OperationObserver<OperationResult<T>> observer) {
                // Each observer gets its own OperationResult, and all of them wrap the same data
                // object.
                observer.onData(new OperationResult<>(data));
            }
        });
    }

    public void setError(final Throwable e) {
        dispatch(new Call<T>() {
            @Override
            public void on(OperationObserver<OperationResult<T>> observer) {
                observer.onError(e);
            }
        });
    }

    public void setComplete() {
        dispatch(new Call<T>() {
            @Override
            public void on(OperationObserver<OperationResult<T>> observer) {
                observer.onComplete();
            }
        });
    }

    private void dispatch(final Call<T> call) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                List<Entry<T>> entries;
                synchronized (mEntries) {
                    // The loop runs backwards so that remove(i) does not shift entries that have
                    // not been checked yet.
                    for (int i = mEntries.size() - 1; i >= 0; i--) {
                        if (mEntries.get(i).owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                            mEntries.remove(i);
                        }
                    }
                    // Observers are called on this snapshot outside the lock, so an observer added
                    // during a callback gets the next event, not this one.
                    entries = new ArrayList<>(mEntries);
                }
                for (Entry<T> entry : entries) {
                    call.on(entry.observer);
                }
            }
        };
        // On the main thread the event is delivered before set* returns; from any other thread it
        // waits in the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mMainHandler.post(run);
        }
    }
}
