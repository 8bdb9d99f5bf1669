package com.dortefen.car.utils;

/**
 * Keeps the protocol the car pages were last opened with, so that action logs can name their
 * origin ("origin"). The app's trips to the background are timed: coming back to the foreground
 * after a long stay in the background starts a new visit, and the old origin is dropped.
 */
public class PushLogManager {

    /** A stay in the background longer than this starts a new visit. */
    private static final long SESSION_TIMEOUT = 30 * 60 * 1000L;

    private static volatile PushLogManager sInstance;

    private String mProtocol;

    private long mBackGroundTime;

    private PushLogManager() {
    }

    public static PushLogManager getInstance() {
        if (sInstance == null) {
            synchronized (PushLogManager.class) {
                if (sInstance == null) {
                    sInstance = new PushLogManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized String getProtocol() {
        return mProtocol;
    }

    public synchronized void setProtocol(String protocol) {
        mProtocol = protocol;
    }

    public synchronized void saveBackGroundTime() {
        mBackGroundTime = System.currentTimeMillis();
    }

    public synchronized void updateFrontTime() {
        if (mBackGroundTime > 0 && System.currentTimeMillis() - mBackGroundTime > SESSION_TIMEOUT) {
            mProtocol = null;
        }
        mBackGroundTime = 0;
    }
}
