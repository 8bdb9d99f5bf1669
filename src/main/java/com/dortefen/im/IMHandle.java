package com.dortefen.im;

import android.content.Context;
import android.content.Intent;

import com.dortefen.commons.AppEnv;

/**
 * App-wide announcements of the IM.
 */
public class IMHandle {

    /** sent (inside the app) when this side hangs up an audio/video call */
    public static final String ACTION_AV_HANGUP = "com.dortefen.im.action.AV_HANGUP";

    public static void sendHangupBroadCast() {
        Context context = AppEnv.mAppContext;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_AV_HANGUP);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
