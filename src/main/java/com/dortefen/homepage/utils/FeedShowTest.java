package com.dortefen.homepage.utils;

import android.os.SystemClock;

import com.dortefen.commons.log.LOGGER;

/**
 * Measures how long the home feed takes to show after launch; the clock starts in the launch
 * init step.
 */
public class FeedShowTest {

    private static final String TAG = "FeedShowTest";

    private static final FeedShowTest INSTANCE = new FeedShowTest();

    private long mLaunchTime;

    public static FeedShowTest getInstance() {
        return INSTANCE;
    }

    public void launchInit() {
        mLaunchTime = SystemClock.elapsedRealtime();
        LOGGER.d(TAG, "launch init at " + mLaunchTime);
    }
}
