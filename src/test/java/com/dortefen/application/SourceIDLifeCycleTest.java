/*
 * Registers the SourceIDLifeCycle singleton on the application and checks that SourceID's current
 * source follows the page in front. Each page's source is set with changeSource, and resuming an
 * earlier page puts its source back. tearDown unregisters the callbacks and calls
 * SourceID.dealExitApp. Both objects live in static state that later tests in the process share.
 */
package com.dortefen.application;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dortefen.actionlog.client.SourceID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SourceIDLifeCycleTest {

    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(SourceIDLifeCycle.getInstance());
        SourceID.dealExitApp();
    }

    @Test
    public void returningToAPageRestoresItsSource() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(SourceIDLifeCycle.getInstance());
        ActivityController<Activity> list = Robolectric.buildActivity(Activity.class).setup();
        SourceIDLifeCycle.getInstance().changeSource(list.get(), "hot");
        // list is only paused, not destroyed, so it can be resumed later in the test.
        list.pause();

        ActivityController<Activity> nearby = Robolectric.buildActivity(Activity.class).setup();
        SourceIDLifeCycle.getInstance().changeSource(nearby.get(), "nearby");
        assertEquals("nearby", SourceID.getSource());
        nearby.pause().stop().destroy();

        // On resume, the callbacks restore the source kept for list, replacing nearby's.
        list.resume();
        assertEquals("hot", SourceID.getSource());
    }
}
