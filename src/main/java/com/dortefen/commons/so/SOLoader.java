package com.dortefen.commons.so;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native libraries and keeps the names of those that failed; {@link #report()} logs them.
 */
public class SOLoader {
    private static final SOLoader INSTANCE = new SOLoader();
    private final List<String> mFailed = new ArrayList<>();

    public static SOLoader getInstance() {
        return INSTANCE;
    }

    public synchronized boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            mFailed.add(name);
            return false;
        }
    }

    /**
     * Logs the libraries that failed to load since the last report.
     */
    public synchronized void report() {
        if (mFailed.isEmpty() || AppEnv.mAppContext == null) {
            return;
        }
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "so", "loadfail", mFailed.toString());
        mFailed.clear();
    }
}
