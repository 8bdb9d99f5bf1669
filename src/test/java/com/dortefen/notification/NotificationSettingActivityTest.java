/*
 * Builds the notification tool page with its default intent, checks the title bar text, and checks
 * that the left title button finishes the page.
 */
package com.dortefen.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notification tool page opens from the settings hub with its title bar. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {

    @Test
    public void pageShowsItsTitleAndGoesBack() {
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();

        assertEquals("通知栏工具", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The left title-bar button acts as back, so clicking it must put the page into finishing.
        activity.findViewById(R.id.title_left_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
