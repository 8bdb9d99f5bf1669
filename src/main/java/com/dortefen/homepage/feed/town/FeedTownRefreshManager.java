package com.dortefen.homepage.feed.town;

import android.text.TextUtils;

/**
 * The user's hometown as the id path of the area picker ("province-city-county"), kept when it is
 * saved so the home feed's hometown tab can follow it; a new path marks that tab for a refresh.
 */
public class FeedTownRefreshManager {

    private static volatile FeedTownRefreshManager sInstance;

    private String mFullTownPath;
    private boolean mNeedRefresh;

    public static FeedTownRefreshManager getInstance() {
        if (sInstance == null) {
            synchronized (FeedTownRefreshManager.class) {
                if (sInstance == null) {
                    sInstance = new FeedTownRefreshManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void setFullTownPath(String fullTownPath) {
        if (!TextUtils.equals(mFullTownPath, fullTownPath)) {
            mFullTownPath = fullTownPath;
            mNeedRefresh = true;
        }
    }

    public synchronized String getFullTownPath() {
        return mFullTownPath;
    }

    /** True once after the hometown changed. */
    public synchronized boolean consumeNeedRefresh() {
        boolean needRefresh = mNeedRefresh;
        mNeedRefresh = false;
        return needRefresh;
    }
}
