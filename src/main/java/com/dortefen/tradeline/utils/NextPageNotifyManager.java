package com.dortefen.tradeline.utils;

import android.util.SparseArray;

/**
 * Lists register here so a detail page they opened can ask for the next item's detail: each list
 * gets an index, which the detail page carries and hands back in {@link #notifyNextPage(int)}.
 */
public class NextPageNotifyManager {

    private static final NextPageNotifyManager INSTANCE = new NextPageNotifyManager();

    private final SparseArray<INextPageObserve> mObservers = new SparseArray<>();
    private int mNextIndex;

    public static NextPageNotifyManager getDefault() {
        return INSTANCE;
    }

    public synchronized int registerObserver(INextPageObserve observe) {
        if (observe == null) {
            return -1;
        }
        int index = mNextIndex++;
        mObservers.put(index, observe);
        return index;
    }

    public synchronized void unRegisterObsever(int index) {
        mObservers.remove(index);
    }

    /**
     * @return false when no list is registered under index any more.
     */
    public boolean notifyNextPage(int index) {
        INextPageObserve observe;
        synchronized (this) {
            observe = mObservers.get(index);
        }
        if (observe == null) {
            return false;
        }
        observe.jumpToNextPage();
        return true;
    }
}
