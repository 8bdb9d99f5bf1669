/*
 * Receives taps on push messages and other external launches and routes each one to a page. It
 * first resets the delay that suppresses the hot-launch ad. An intent with a "jumpInternal" extra
 * is parsed from its "content" and opened at once. An intent carrying an "inpush" parcel is
 * logged, gets a source marker added to its destination, and is then opened. All other intents
 * have their extras forwarded to the launch activity through `dealPushIntent`.
 */
package com.dortefen.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.hotlaunch.manager.HotLaunchAdManager;
import com.dortefen.activity.launch.LaunchActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分发push点击等外部调起的消息
 */
public class DistributeReceiver extends BroadcastReceiver {

    public static final String IS_NOTIFY_DISTRIBUTE = "is_notify_distribute";

    public static final Random random = new Random(System.currentTimeMillis());

    @Override
    public void onReceive(Context context, Intent intent) {
        SplitInstallHelper.loadResources(this, context);
        LOGGER.d("mi_push", "onReceive:");
        LOGGER.e("外部吊起分发 消息:DistributeReceiver");
        //切到前台或者点了push要重置开屏广告不能显示的时间
        HotLaunchAdManager.INSTANCE.resetAdDisabledDelay();
        // Only the presence of the extra counts, not its value. This branch runs before the
        // in-push check, so an intent with both extras takes the internal-jump route.
        if (intent.hasExtra("jumpInternal")) {
            dealJumpInternalIntent(context, intent);
            return;
        }
        NotifierUtils.InPush inPush = intent.getParcelableExtra("inpush");

        if (inPush != null) {
            dealInPushIntent(context, intent, inPush);
        } else {
            dealPushIntent(context, intent);
        }
    }

    private void dealJumpInternalIntent(Context context, Intent intent) {
        String action = intent.getStringExtra("content");
        // Empty content does nothing. A malformed action is logged and no page is opened.
        if (!TextUtils.isEmpty(action)) {
            try {
                PageTransferManager.jump(context, NotifierUtils.parseAction(action).toJson(), Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (JSONException e) {
                LOGGER.i("DistributeReceiver", "dealJumpInternalIntent catch exception", e);
            }
        }
    }

    private void dealInPushIntent(Context context, Intent intent, NotifierUtils.InPush inPush) {
        String action = intent.getStringExtra("content");
        if (!TextUtils.isEmpty(action)) {
            if (inPush != null) {
                ActionLogUtils.writeActionLogNC(context, "inpush", "click", "" + inPush.biz, "inpush", inPush.type);
            }
            try {
                JSONObject json = new JSONObject(action);
                // Key "1" of the action JSON holds the destination. If it is missing or empty,
                // nothing is opened.
                String dest = json.optString("1");
                if (!TextUtils.isEmpty(dest)) {
                    // The marker is appended as a query parameter. For example, "a/b" becomes
                    // "a/b?sf1=inpush", and "a?x=1" becomes "a?x=1&sf1=inpush".
                    if (dest.contains("?")) {
                        json.put("1", dest + "&sf1=inpush");
                    } else {
                        json.put("1", dest + "?sf1=inpush");
                    }
                    PageTransferManager.jump(context, NotifierUtils.parseAction(json.toString()).toJson(), Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (JSONException e) {
                LOGGER.i("DistributeReceiver", "handleInpush", e);
            }
        }
    }

    /**
     * 外部吊起分发
     */
    public static void dealPushIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Extras are passed to the launch activity unchanged, under their existing key names. A
        // missing "pushsource" becomes -1, and the fifth argument is always an empty string.
        LaunchActivity.startFromPush(context, intent.getIntExtra("pushsource", -1), intent.getStringExtra("id"), intent.getStringExtra("content"), "", intent.getStringExtra("type"), intent.getStringExtra("bacthId"), intent.getStringExtra("label"), intent.getStringExtra("eventTracking"), intent.getStringExtra("town"));

    }
}
