/*
 * Posts a notification under the service's notification id and saves the tool-bar switch as off.
 * It then starts the service with the notification action and checks that nothing is left under
 * that id.
 */
package com.dortefen.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.dortefen.utils.PrivatePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With the tool-bar switch off, starting the service removes the ongoing notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Test
    public void switchedOffToolBarIsRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The builder used below takes a channel id, so that channel is created first.
        manager.createNotificationChannel(new NotificationChannel("notice_tool", "tools", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(Constant.NOTIFICATION_ID, new Notification.Builder(app, "notice_tool")
                .setSmallIcon(android.R.drawable.stat_notify_more).build());
        // Confirms that one notification exists before the service runs, so the final null shows
        // it was removed.
        assertEquals(1, shadowOf(manager).size());

        PrivatePreferencesUtils.saveBoolean(app, Constant.NOTIFICATION_STATE_KEY, false);
        Intent intent = new Intent(app, NotificationService.class).putExtra(Constant.ACTION_NAME, Constant.NOTIFICATION_ACTION);
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);

        assertNull(shadowOf(manager).getNotification(Constant.NOTIFICATION_ID));
    }
}
