/*
 * Sends an app-local broadcast that says whether the app has gone to the background. Receivers
 * register for ACTION_APP_BACKGROUND through LocalBroadcastManager and read EXTRA_APP_BACKGROUND
 * as a boolean.
 */
package com.dortefen.application;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 前后台切换时发出应用内广播，业务模块（如二手车的推送日志计时）据此记录前后台时间
 */
public class BackgroundStatusManager {
    public static final String ACTION_APP_BACKGROUND = "com.dortefen.intent.action.APP_BACKGROUND";
    public static final String EXTRA_APP_BACKGROUND = "app_background";

    public static void notifyBackgroundStatus(Context context, boolean isBackground) {
        // With a null context nothing is sent, since LocalBroadcastManager needs a context to find
        // its instance.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_APP_BACKGROUND);
        intent.putExtra(EXTRA_APP_BACKGROUND, isBackground);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
