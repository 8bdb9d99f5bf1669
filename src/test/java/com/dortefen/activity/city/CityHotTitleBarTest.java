/*
 * Starts CityHotActivity through a Robolectric controller and checks that it has no support action
 * bar and that its left title button sits at y = 0 in the window. The finally block pauses, stops
 * and destroys the activity and drops pending action logs, so nothing carries into later tests
 * even when an assertion fails.
 */
package com.dortefen.activity.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.dortefen.imsg.ActionLogDrop;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The city page shows only its own title bar (返回 / 城市 乡镇 海外), no action bar above it.
 */
@RunWith(RobolectricTestRunner.class)
public class CityHotTitleBarTest {

    @Test
    public void ownTitleBarIsTheOnlyOne() throws Exception {
        ActivityController<CityHotActivity> controller = Robolectric.buildActivity(CityHotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityHotActivity.class)).setup();
        try {
            CityHotActivity activity = controller.get();
            // getLocationInWindow fills at[0] with x and at[1] with y; only y is checked.
            int[] at = new int[2];
            activity.findViewById(R.id.city_hot_title_left_txt_btn).getLocationInWindow(at);
            assertNull(activity.getSupportActionBar());
            assertEquals(0, at[1]);
        } finally {
            controller.pause().stop().destroy();
            ActionLogDrop.dropPending();
        }
    }
}
