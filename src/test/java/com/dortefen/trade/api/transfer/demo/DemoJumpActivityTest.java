/*
 * Opens DemoJumpActivity and checks its route list: six entries, the first named "城市切换". Tapping
 * the group at position 4 must replace the list with a nested one of three routes and show a
 * non-empty title.
 */
package com.dortefen.trade.api.transfer.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.tradeline.R;
import com.dortefen.transfer.demo.DemoJumpBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DemoJumpActivityTest {

    @Test
    public void demoListShowsTheRoutesOfTheAssetAndOpensAGroup() {
        ActivityController<DemoJumpActivity> controller = Robolectric.buildActivity(DemoJumpActivity.class).setup();
        DemoJumpActivity activity = controller.get();
        // Runs queued main-looper work so the list is filled before it is read.
        ShadowLooper.idleMainLooper();

        ListView list = activity.findViewById(R.id.jump_center_list);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("城市切换", ((DemoJumpBean) list.getAdapter().getItem(0)).getName());

        // the car group opens a nested list of its three routes
        list.performItemClick(null, 4, 4);
        ShadowLooper.idleMainLooper();
        // The nested list reuses the same view id, so the same lookup finds it.
        ListView nested = activity.findViewById(R.id.jump_center_list);
        assertEquals(3, nested.getAdapter().getCount());
        assertTrue(((TextView) activity.findViewById(R.id.title)).getText().length() > 0);
    }
}
