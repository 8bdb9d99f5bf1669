/*
 * Turns a JSON push content string into a shown notification on the IntentService worker thread.
 * startPushService packs the content and an int push source into an ACTION_NOTIFY intent.
 * onHandleIntent parses title and alert from that content, builds a push JSON through
 * NotifierUtils.createPushJson with the source as a string and the raw content, then shows it.
 * sendPushLogMsg writes an action log entry tagged with the push device id.
 */
package com.dortefen.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.wbpush.Push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送的后台处理：
 * 延迟类推送（77 / 78）在工作线程里按 7（广告）或 8（猜你喜欢）重新生成推送内容并展示；
 * 登录、退出等推送相关事件写入埋点。
 */
public class PushService extends IntentService {
    private static final String TAG = WubaPushConfig.PUSH_TAG;
    private static final String ACTION_NOTIFY = "com.dortefen.push.action.NOTIFY";
    private static final String EXTRA_CONTENT = "content";
    private static final String EXTRA_PUSH_SOURCE = "pushsource";

    public PushService() {
        super("PushService");
    }

    public static void startPushService(Context context, String content, int pushSource) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(ACTION_NOTIFY);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_PUSH_SOURCE, pushSource);
        // startService can throw, for example IllegalStateException when the app may not start a
        // background service; the failure is only logged and the push is dropped.
        try {
            context.startService(intent);
        } catch (Exception e) {
            LOGGER.e(TAG, "start PushService failed", e);
        }
    }

    /**
     * 推送相关事件埋点，附带推送设备 ID
     */
    public static void sendPushLogMsg(Context context, String event, String userId) {
        String deviceId = Push.getInstance().getDeviceId();
        // A null user id or device id is logged as an empty string.
        ActionLogUtils.writeActionLogNC(context, "push", event, userId == null ? "" : userId,
                deviceId == null ? "" : deviceId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and any action other than ACTION_NOTIFY are ignored.
        if (intent == null || !ACTION_NOTIFY.equals(intent.getAction())) {
            return;
        }
        String content = intent.getStringExtra(EXTRA_CONTENT);
        // A missing source extra reads as 0.
        int pushSource = intent.getIntExtra(EXTRA_PUSH_SOURCE, 0);
        String title = "";
        String alert = "";
        try {
            JSONObject object = new JSONObject(content);
            title = object.optString("title");
            // Alert falls back to the title when the key is absent: content {"title":"A"} gives
            // title "A" and alert "A"; a missing title becomes "".
            alert = object.optString("alert", title);
        } catch (JSONException | NullPointerException e) {
            LOGGER.e(TAG, "bad push content", e);
            return;
        }
        String pushJson = NotifierUtils.createPushJson(title, alert, "", String.valueOf(pushSource), "", content);
        NotifierUtils.notify(this, pushJson);
    }
}
