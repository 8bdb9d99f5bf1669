/*
 * Forwards reported exceptions to one crash listener held by a lazily made singleton. sendToBugly
 * logs each exception, then, under the lock on mPending, either takes the current listener or
 * queues the exception when none is set. registerCrashListener swaps the listener and drains the
 * queue under the same lock, then delivers the queued exceptions outside it. The JavaScript
 * listener is kept apart and used only by setJSMonitor.
 */
package com.dortefen.commons.crash;

import android.webkit.WebView;

import com.dortefen.commons.log.LOGGER;

/**
 * Hands caught exceptions to the registered crash listener (Bugly once it is initialised).
 * Exceptions sent before a listener is registered are kept and handed on at registration.
 */
public class CatchUICrashManager {
    private static final String TAG = "CatchUICrashManager";
    /**
     * Only the first 20 exceptions before registration are queued; later ones are logged and
     * dropped.
     */
    private static final int MAX_PENDING = 20;
    private static volatile CatchUICrashManager sInstance;

    private ICrashListener mCrashListener;
    private IJavaScriptCrashLiseneter mJSCrashListener;
    private final java.util.List<Throwable> mPending = new java.util.ArrayList<>();

    public static CatchUICrashManager getInstance() {
        if (sInstance == null) {
            synchronized (CatchUICrashManager.class) {
                if (sInstance == null) {
                    sInstance = new CatchUICrashManager();
                }
            }
        }
        return sInstance;
    }

    public void registerCrashListener(ICrashListener listener) {
        java.util.List<Throwable> pending;
        synchronized (mPending) {
            mCrashListener = listener;
            // Registering null also empties the queue, discarding what was waiting.
            pending = new java.util.ArrayList<>(mPending);
            mPending.clear();
        }
        if (listener != null) {
            for (Throwable t : pending) {
                listener.sendToBugly(t);
            }
        }
    }

    public void registerJSCrashListener(IJavaScriptCrashLiseneter listener) {
        mJSCrashListener = listener;
    }

    public boolean setJSMonitor(WebView webView, boolean open) {
        // False when no JavaScript listener is registered.
        return mJSCrashListener != null && mJSCrashListener.setJSMonitor(webView, open);
    }

    public void sendToBugly(Throwable e) {
        if (e == null) {
            return;
        }
        LOGGER.e(TAG, "sendToBugly", e);
        ICrashListener listener;
        synchronized (mPending) {
            listener = mCrashListener;
            if (listener == null) {
                if (mPending.size() < MAX_PENDING) {
                    mPending.add(e);
                }
                return;
            }
        }
        // The listener is called outside the lock, and its failure is logged rather than passed
        // back to the reporter.
        try {
            listener.sendToBugly(e);
        } catch (Throwable t) {
            LOGGER.e(TAG, "crash listener failed", t);
        }
    }
}
