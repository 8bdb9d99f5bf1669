/*
 * Builds a notification payload with a slot, icons, sound, title, hint, count and a message-center
 * content string, then posts it. The notification is read back by its slot id. Its content intent
 * must be a broadcast to the push distribution receiver, carrying the jumpInternal flag and the
 * same content.
 */
package com.dortefen.im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.imsg.notification.MsgCenterJumpPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class BangBangNotifierUtilsTest {

    @Test
    public void notificationOpensTheMessageCenterThroughThePushDistributor() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        BangBangNotifierUtils.APS aps = new BangBangNotifierUtils.APS();
        // The slot doubles as the notification id, which is why the notification is read back with
        // id 6 below.
        aps.slot = 6;
        aps.pushsource = 2;
        aps.icon = R.drawable.im_push_notify_icon;
        aps.audioRes = R.raw.msg;
        aps.title = "私信消息";
        aps.hint = "你好";
        aps.msgCount = 3;
        // The content string comes from the message-center helper and must arrive unchanged in the
        // intent.
        aps.content = MsgCenterJumpPush.createMsgCenterContent();

        BangBangNotifierUtils.sendNotify(app, aps);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The hint becomes the notification's text.
        Notification notification = shadowOf(nm).getNotification(6);
        assertEquals("你好", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowPendingIntent pending = shadowOf(notification.contentIntent);
        // Tapping sends a broadcast rather than opening an activity directly.
        assertTrue(pending.isBroadcastIntent());
        Intent intent = pending.getSavedIntent();
        assertEquals("com.dortefen.push.DistributeReceiver", intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("jumpInternal", false));
        // The payload content is passed through as the content extra.
        assertEquals(aps.content, intent.getStringExtra("content"));
    }
}
