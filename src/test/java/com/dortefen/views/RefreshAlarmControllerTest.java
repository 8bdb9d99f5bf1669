/*
 * Schedules the refresh alarm and fires its PendingIntent by hand through Robolectric's shadow
 * AlarmManager. It then finds the notification the alarm posts and checks its title and the
 * activity its content intent opens.
 */
package com.dortefen.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.dortefen.activity.personal.PersonalPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** When the refresh alarm goes off, the user gets a reminder that opens their posts. */
@RunWith(RobolectricTestRunner.class)
public class RefreshAlarmControllerTest {

    @Test
    public void alarmGoingOffRemindsToRefreshThePosts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One hour ahead, so the alarm lies in the future, and its exact trigger time can be
        // compared.
        long time = System.currentTimeMillis() + 3600_000L;
        RefreshAlarmController.triggerRefreshAlarm(app, time);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(time, alarm.getTriggerAtMs());
        // send delivers the alarm's PendingIntent as the system would at trigger time, and idling
        // the main looper lets the receiver post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification("hybrid_alarm", "com.dortefen.intent.action.REFRESH_ALARM".hashCode());
        assertEquals("刷新提醒", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The saved intent behind the content PendingIntent shows which activity a tap opens.
        assertEquals(PersonalPublishActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
