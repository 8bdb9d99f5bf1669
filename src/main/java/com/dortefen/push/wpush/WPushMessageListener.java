/*
 * Handles callbacks from the push SDK. Arriving messages are parsed as JSON and either shown as an
 * in-app notification or rebroadcast within the app. Clicks are handed to NotifierUtils for
 * dispatch, while errors, device ids and permission requests are only logged. Every later callback
 * uses the application context captured at construction.
 */
package com.dortefen.push.wpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dortefen.activity.hotlaunch.manager.HotLaunchAdManager;
import com.dortefen.commons.Collector;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.push.NotifierUtils;
import com.dortefen.wbpush.Push;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class WPushMessageListener implements Push.WPushListener {
    private static final String TAG = WPushMessageListener.class.getSimpleName();
    private Context mContext;

    /**
     * Keeps the application context rather than the given one, so the listener doesn't hold a
     * shorter-lived context; with a null context, mContext stays null.
     */
    public WPushMessageListener(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    @Override
    public void onMessageArrived(Push.PushMessage pushMessage) {
        Log.d(TAG, "OnMessage_pushMessage=" + pushMessage);
        Collector.write("[push]", WPushMessageListener.class,
                "push message arrived: ", pushMessage);
        if (null == pushMessage) {
            Log.d(TAG, "onNotificationMessageArrived is null");
            return;
        }
        if (null != pushMessage.messageInfos) {
            // pushType is read only for logging and does not affect routing.
            String pushType = pushMessage.messageInfos.get("pushType");
            Log.d(TAG, "onNotificationMessageArrived pushType = " + pushType);
        }
        String content = pushMessage.messageContent;
        Log.d(TAG, "onNotificationMessageArrived content = " + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optString gives "" and optInt gives 0 when a key is missing, so a payload without
            // pushsource matches neither branch below.
            String isForeground = jsonObject.optString("notifyForeground");
            int pushsource = jsonObject.optInt("pushsource");
            // Shown only when notifyForeground is "0" and pushsource is 7 or 30; for example
            // {"notifyForeground":"0","pushsource":7} is shown, while pushsource 1000 can't reach
            // this branch.
            if ("0".equals(isForeground) &&
                    (pushsource == 7 || pushsource == 30)) {
                NotifierUtils.showInPushNotification(mContext, content, pushMessage.channelId, pushMessage.channelName);
            }
            if (pushsource == 1000) {
                Log.d(TAG, "pushsource=1000,content=" + content);
                // The package restriction limits delivery to receivers in this app; the raw JSON
                // travels in the "pushmessage" extra.
                Intent intent = new Intent();
                intent.setAction("com.dortefen.house.action");
                intent.setPackage(mContext.getPackageName());
                intent.putExtra("pushmessage", content);
                mContext.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            Log.i(TAG, "onNotificationMessageArrived", e);
            Collector.write("[push]", WPushMessageListener.class,
                    e, "push message arrived catch exception");
        }
    }

    @Override
    public void onNotificationClicked(Push.PushMessage pushMessage) {
        Log.d(TAG, "onNotificationClicked_pushMessage=" + pushMessage);
        if (null == pushMessage) return;
        String content = pushMessage.messageContent;
        Log.d(TAG, "onNotificationClicked_content=" + content);
        NotifierUtils.distributeFromPush(mContext, content);
        LOGGER.e("外部吊起分发 推送:WPushMessageListener");
        HotLaunchAdManager.INSTANCE.resetAdDisabledDelay();
    }

    @Override
    public void onError(int errorcode, String errorString) {
        Log.d(TAG, "onError_errorCode=" + errorcode + ",errorString=" + errorString);
        Collector.write("[push]", WPushMessageListener.class,
                "push message onError: errorCode=", errorcode ,
                ", errorString=", errorString);
    }

    @Override
    public void onDeviceIDAvailable(String deviceId) {
        Log.d(TAG, "onDeviceIDAvailable_message=" + deviceId);
    }

    @Override
    public void onRequiredPermissions(String[] permissions) {
        Log.d(TAG, "onRequiredPermissions_permissions=" + Arrays.toString(permissions));
    }
}
