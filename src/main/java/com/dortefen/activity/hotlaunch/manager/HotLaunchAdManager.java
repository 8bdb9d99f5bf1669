/*
 * Keeps one deadline on the elapsed-realtime clock: resetAdDisabledDelay moves it 30 seconds
 * ahead, and isAdDisabled stays true until that clock passes it.
 */
package com.dortefen.activity.hotlaunch.manager;

import android.os.SystemClock;

/**
 * 热启动开屏广告的时间控制：切到前台或点了推送时重置"广告不能显示"的时间段，段内不出热启动广告
 */
public class HotLaunchAdManager {
    public static final HotLaunchAdManager INSTANCE = new HotLaunchAdManager();

    /** 重置后这段时间内不显示热启动广告 */
    private static final long AD_DISABLED_DELAY = 30 * 1000L;

    /**
     * Volatile, so a reset on one thread is seen by checks on another; it starts at 0, so no
     * window is active before the first reset.
     */
    private volatile long mAdDisabledUntil;

    private HotLaunchAdManager() {
    }

    public void resetAdDisabledDelay() {
        mAdDisabledUntil = SystemClock.elapsedRealtime() + AD_DISABLED_DELAY;
    }

    /** 是否仍在"广告不能显示"的时间段内 */
    public boolean isAdDisabled() {
        return SystemClock.elapsedRealtime() < mAdDisabledUntil;
    }
}
