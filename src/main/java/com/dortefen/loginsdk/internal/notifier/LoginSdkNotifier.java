/*
 * Keeps a process-wide list of config listeners and calls each of them once per notifyListeners.
 * Adding and removing lock the shared list; notifying runs on the caller's thread.
 */
package com.dortefen.loginsdk.internal.notifier;

import java.util.ArrayList;
import java.util.List;

/**
 * App配置更新通知：配置拉取结束（成功或失败）后通知关注配置的界面
 */
public final class LoginSdkNotifier {

    public interface ConfigListener {
        void onConfigUpdated();
    }

    private static final List<ConfigListener> LISTENERS = new ArrayList<>();

    private LoginSdkNotifier() {
    }

    public static void addListener(ConfigListener listener) {
        synchronized (LISTENERS) {
            // Null and an already-registered listener (compared with equals) are ignored, so no
            // listener is called twice in one notify.
            if (listener != null && !LISTENERS.contains(listener)) {
                LISTENERS.add(listener);
            }
        }
    }

    public static void removeListener(ConfigListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.remove(listener);
        }
    }

    public static void notifyListeners() {
        List<ConfigListener> copy;
        synchronized (LISTENERS) {
            // Copies the list under the lock and calls listeners outside it, so a listener may add
            // or remove itself during a notify without disturbing the loop.
            copy = new ArrayList<>(LISTENERS);
        }
        for (ConfigListener listener : copy) {
            // A listener that throws ends the loop, and the listeners after it are not called for
            // this notify.
            listener.onConfigUpdated();
        }
    }
}
