/*
 * Keeps one action per owner and listens to the process lifecycle only while at least one owner is
 * subscribed; when the app as a whole stops, every stored action runs.
 */
package com.dortefen.tribe.live.observer;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs each subscriber's action when the whole app goes to the background.
 */
public class BackGroundStateObserver implements DefaultLifecycleObserver {

    private final Map<Object, Runnable> mSubscribers = new ConcurrentHashMap<>();

    public void subscribe(Object owner, Runnable onBackground) {
        // Checked before the put, so only the first subscriber registers the observer; subscribing
        // the same owner again replaces its action.
        if (mSubscribers.isEmpty()) {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }
        mSubscribers.put(owner, onBackground);
    }

    public void unSubscribe(Object owner) {
        mSubscribers.remove(owner);
        if (mSubscribers.isEmpty()) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        for (Runnable action : mSubscribers.values()) {
            action.run();
        }
    }
}
