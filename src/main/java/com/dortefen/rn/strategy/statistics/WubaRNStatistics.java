/*
 * Forwards timing events for one bundle to WubaRNManager, tagging each event with page type "RN"
 * and that bundle id.
 */
package com.dortefen.rn.strategy.statistics;

import com.dortefen.rn.WubaRNManager;

/**
 * RN页面的性能统计（加载耗时等），交给宿主的统计处理器
 */
public class WubaRNStatistics {

    private static final String PAGE_TYPE = "RN";

    private final String mBundleID;

    public WubaRNStatistics(String bundleID) {
        mBundleID = bundleID;
    }

    public void statistics(String eventName, long duration) {
        // The duration is sent as decimal text, for example 350 becomes "350".
        WubaRNManager.getInstance().statistics(PAGE_TYPE, eventName, mBundleID, String.valueOf(duration));
    }
}
