package com.dortefen.activity.front;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortefen.activity.hotlaunch.HotLaunchActivity;
import com.dortefen.push.DistributeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Back in the foreground after a while away, the warm splash opens over the page; a push tap just
 * before blocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFrontChangeListenerTest {

    @Test
    public void pushTapBlocksTheWarmSplash() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityFrontChangeListener listener = new ActivityFrontChangeListener(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        listener.onBackground();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        // the user taps a push: the push code hands it to DistributeReceiver
        new DistributeReceiver().onReceive(app, new Intent().putExtra("jumpInternal", true));
        listener.onForeground(false, page);
        assertNull(shadowOf(page).getNextStartedActivity());

        listener.onBackground();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        listener.onForeground(false, page);
        Intent splash = shadowOf(page).getNextStartedActivity();
        assertEquals(HotLaunchActivity.class.getName(), splash.getComponent().getClassName());
    }
}
