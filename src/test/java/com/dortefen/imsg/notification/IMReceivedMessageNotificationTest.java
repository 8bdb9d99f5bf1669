/*
 * Delivers a text message to a logged-in IM user while the app counts as backgrounded, and checks
 * that a system notification with id 6 shows the text and the IM title. Before the test,
 * reflection writes private static fields of the notification and lifecycle managers.
 */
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
import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMReceivedMessageNotificationTest {

    /**
     * The notification manager and the IM lifecycle are static: the first test that reached them in
     * this process gave the manager its app, and chat pages or activities that earlier tests left
     * started would keep the app in the foreground. Here the app is this test's and in the background.
     */
    @Before
    public void inTheBackgroundOfThisApp() throws Exception {
        // The field is static, so null is passed as the object that owns it.
        field(IMNotificationManager.class, "mContext").set(null, RuntimeEnvironment.getApplication());
        ((List<?>) field(IMLifeCycleManager.class, "sStartedPages").get(null)).clear();
        ((List<?>) field(IMLifeCycleManager.class, "sMessageToPush").get(null)).clear();
        // Zero is passed as an Integer, which Field.set unboxes into an int field.
        field(IMLifeCycleManager.class, "sStartedActivities").set(null, 0);
    }

    /**
     * getDeclaredField finds only fields declared on owner itself, not inherited ones, and throws
     * NoSuchFieldException if the name no longer exists. setAccessible allows private fields to be
     * read and written.
     */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void messageReceivedInTheBackgroundRaisesASystemNotification() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // Creates the client manager singleton before the login below.
        IMClientManager.getInstance();
        IMClient.getIMUserHandle().login(app, "1101", "ppu", "", "me");

        Message received = new Message(new Message.MessageUserInfo("3003", 2),
                new Message.MessageUserInfo("1101", 2), new IMTextMsg("在吗"), false);
        // The sender 3003 and receiver 1101, the logged-in user, are given to the first chat
        // client.
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(received);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 6 is the id under which the message notification is looked up.
        Notification notification = shadowOf(nm).getNotification(6);
        assertEquals("在吗", shadowOf(notification).getContentText().toString());
        assertEquals("58私信消息", shadowOf(notification).getContentTitle().toString());
    }
}
