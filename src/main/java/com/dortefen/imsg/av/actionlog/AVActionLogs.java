package com.dortefen.imsg.av.actionlog;

import com.dortefen.utils.BuriedPointUtils;

/**
 * Action logs of the audio/video call pages.
 */
public class AVActionLogs {

    /**
     * A timing point (e.g. a page shown), logged with the current time.
     */
    public static void performanceActionLog(String pageType, String actionType) {
        BuriedPointUtils.doPerformanceBuriedPoint(pageType, actionType);
    }
}
