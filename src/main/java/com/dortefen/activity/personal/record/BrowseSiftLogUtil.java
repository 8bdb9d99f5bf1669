package com.dortefen.activity.personal.record;

import android.content.Context;

import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * Action logs of the history screen; the page type (1 browse, 2 dial, 3 filter) goes as the value.
 */
public class BrowseSiftLogUtil {

    public static void writeLog(Context context, String pageType, String actionType, int type) {
        ActionLogUtils.writeActionLogNC(context, pageType, actionType, String.valueOf(type));
    }
}
