/*
 * Posts IM messages as system notifications. sendNotify makes sure the high-importance channel
 * exists on Android 8 and later, then wraps getNotifyIntent's broadcast in a PendingIntent and
 * builds the notification from an APS. Tapping the notification sends content, pushsource and the
 * jumpInternal flag to the push distributor receiver, which performs the jump. Any failure while
 * posting is logged and swallowed.
 */
package com.dortefen.im.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;

import java.util.Random;

/**
 * System notifications for IM messages. A notification (or the in-app banner) opens its
 * APS.content jump through the app's push distributor, as an internal jump.
 */
public class BangBangNotifierUtils {
    private static final String TAG = "BangBangNotifierUtils";
    private static final String CHANNEL_ID = "notice_reminder";
    private static final String DISTRIBUTE_RECEIVER = "com.dortefen.push.DistributeReceiver";
    /**
     * One shared generator gives each PendingIntent a random request code. Intents that differ
     * only in extras then stay separate, so a later notification does not overwrite an earlier
     * one's content through FLAG_UPDATE_CURRENT.
     */
    private static final Random sRandom = new Random();

    /** Background colour of the small notification icon. */
    public static final int NOTIFICATION_ICON_BG_COLOR = 0xFFFF552E;

    /**
     * One IM notification: slot is the notification id, content the jump protocol, audioRes the
     * raw sound, headImg/headRes the sender's avatar (url or drawable).
     */
    public static class APS {
        public int slot;
        public String alert;
        public int pushsource;
        public int icon;
        public int audioRes;
        public String content;
        public int msgCount;
        public String title;
        public String hint;
        public long msgTime;
        public String cateId;
        public String userSource;
        public String userId;
        public String headImg;
        public int headRes;
    }

    /**
     * The broadcast that opens aps.content: the push distributor handles it as an internal jump.
     */
    public static Intent getNotifyIntent(APS aps) {
        Intent intent = new Intent();
        Context context = AppEnv.mAppContext;
        // The intent names the distributor only when AppEnv.mAppContext is already set.
        if (context != null) {
            intent.setClassName(context, DISTRIBUTE_RECEIVER);
        }
        intent.putExtra("jumpInternal", true);
        intent.putExtra("pushsource", aps.pushsource);
        intent.putExtra("content", aps.content);
        return intent;
    }

    public static void sendNotify(Context context, APS aps) {
        // Null arguments post nothing and raise nothing.
        if (context == null || aps == null) {
            return;
        }
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android 8, so this step is skipped on older
            // versions. The channel is created once and found by CHANNEL_ID afterwards, so a
            // change to its name or importance here does not affect a channel that already exists
            // on a device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息提醒",
                        NotificationManager.IMPORTANCE_HIGH));
            }
            // FLAG_IMMUTABLE stops the intent from being altered. FLAG_UPDATE_CURRENT only matters
            // if a random request code happens to repeat, and then it replaces that
            // PendingIntent's extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sRandom.nextInt(),
                    getNotifyIntent(aps), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(aps.icon)
                    .setColor(NOTIFICATION_ICON_BG_COLOR)
                    .setTicker(TextUtils.isEmpty(aps.alert) ? aps.hint : aps.alert)
                    .setContentTitle(aps.title)
                    .setContentText(aps.hint)
                    .setNumber(aps.msgCount)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            // A msgTime of 0 or less keeps the builder's own timestamp.
            if (aps.msgTime > 0) {
                builder.setWhen(aps.msgTime).setShowWhen(true);
            }
            if (aps.audioRes != 0) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + aps.audioRes));
            }
            // The slot is the notification id, so a second APS with the same slot replaces the
            // first notification instead of adding one.
            nm.notify(aps.slot, builder.build());
        } catch (Exception e) {
            // Failures such as a missing service or a bad icon id are logged and the notification
            // is dropped.
            LOGGER.e(TAG, "sendNotify", e);
        }
    }
}
