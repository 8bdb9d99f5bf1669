package com.dortefen.imsg.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMReceivedMessageNotificationTest {

    /**
     * The notification writes an action log in the background into the log store, which stays bound
     * to the first test application that wrote one; the store is bound to this test's application
     * and emptied afterwards, so later tests start empty.
     */
    @Before
    public void bindActionLogStore() throws Exception {
        resetActionLogStore();
        // talks that earlier tests left unread would turn this message into an unread summary
        for (final WChatClient client : WChatClient.getClients()) {
            client.getRecentTalkManager().getTalkByMsgTypeAndCountAsync(null, Integer.MAX_VALUE, 0, (code, msg, talks) -> {
                for (Talk talk : talks) {
                    client.getMessageManager().markTalkRead(talk.mTalkOtherUserId, talk.mTalkOtherUserSource);
                }
            });
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void dropActionLog() throws Exception {
        java.io.File pending = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "actionlog/pending.log");
        for (int i = 0; i < 40 && !pending.exists(); i++) {
            Thread.sleep(50);
        }
        pending.delete();
        resetActionLogStore();
    }

    private static void resetActionLogStore() throws Exception {
        java.lang.reflect.Field store = com.dortefen.actionlog.client.ActionLogUtils.class.getDeclaredField("sStore");
        store.setAccessible(true);
        store.set(null, null);
    }

    @Test
    public void messageReceivedInTheBackgroundRaisesASystemNotification() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        IMClientManager.getInstance();
        IMClient.getIMUserHandle().login(app, "1101", "ppu", "", "me");

        Message received = new Message(new Message.MessageUserInfo("3003", 2),
                new Message.MessageUserInfo("1101", 2), new IMTextMsg("在吗"), false);
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(received);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(6);
        assertEquals("在吗", shadowOf(notification).getContentText().toString());
        assertEquals("58私信消息", shadowOf(notification).getContentTitle().toString());
    }
}
