package com.dortefen.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * Whether the user lets the app post notifications; the answer is also logged once per start.
 */
public class NotificationsUtils {

    public static boolean checkNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        ActionLogUtils.writeActionLogNC(context, "notification", "state", enabled ? "on" : "off");
        return enabled;
    }
}
