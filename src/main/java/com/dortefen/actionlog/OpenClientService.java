package com.dortefen.actionlog;

import android.content.Context;

import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * Reports once per session that the client was opened, and sends the logs kept so far.
 * {@link #reSetStatus} on exit lets the next session report again.
 */
public class OpenClientService {
    private static volatile boolean sSent;

    public static void startSendInfo(Context context) {
        if (context == null) {
            return;
        }
        synchronized (OpenClientService.class) {
            if (sSent) {
                return;
            }
            sSent = true;
        }
        ActionLogUtils.writeActionLogNC(context, "main", "openclient");
        ActionLogUtils.startSendLog(context);
    }

    public static void reSetStatus(Context context) {
        sSent = false;
    }
}
