/*
 * Forwards share action logs to the logger the host injected, and does nothing when none is set.
 */
package com.dortefen.share.api;

import android.content.Context;

import com.dortefen.wubacomponentapi.actionlog.IActionLog;

/**
 * 分享组件的行为日志：交给宿主注入的IActionLog；未注入时不记
 */
public final class ActionLogUtils {
    private ActionLogUtils() {
    }

    public static void writeActionLog(Context context, String pageType, String actionType, String... params) {
        IActionLog actionLog = WubaShareInitializer.instance().getActionLog();
        if (actionLog != null) {
            // pageType is passed twice, followed by "-" and the action type, with null before the
            // extra params.
            actionLog.writeActionLog(context, pageType, pageType, "-", actionType, null, params);
        }
    }
}
