/*
 * Logs a user in to IM, makes sure the lifecycle reports that no chat page is open, then runs the
 * kick-off handling. It checks that a system notification with id 99 carries the reconnect text
 * and that the IM client is logged out.
 */
package com.dortefen.imsg.kickoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KickOffManagerTest {

    @Test
    public void kickOffOutsideIMNotifiesAndLogsTheUserOutOfIM() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        IMClient.getIMUserHandle().login(app, "1601", "ppu", "", "me");
        // chat pages of earlier tests in this process (page ids 1 and 5) were never stopped
        for (int i = 0; i < 100 && IMLifeCycleManager.isInIM(); i++) {
            IMLifeCycleManager.onStop(1);
            IMLifeCycleManager.onStop(5);
        }
        assertFalse(IMLifeCycleManager.isInIM());

        KickOffManager.dealKickOff();
        // Runs the work the kick-off posted to the main looper before the notification and login
        // state are read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 99 is the id under which the kick-off notification is looked up.
        assertNotNull(shadowOf(nm).getNotification(99));
        assertEquals("您的消息在别处连接，请重新连接！",
                shadowOf(shadowOf(nm).getNotification(99)).getContentText().toString());
        // The kick-off also logs the IM client out, not only notifies.
        assertFalse(IMClientManager.getInstance().getWubaClient().isLoggedIn());
    }
}
