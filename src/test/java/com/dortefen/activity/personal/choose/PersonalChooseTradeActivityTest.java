/*
 * Opens the trade list with a preset industry, checks where that industry sits in the list, then
 * taps another row and checks the trade handed back.
 */
package com.dortefen.activity.personal.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Trade: the list opens at the user's trade, and the tapped trade goes back under "trade".
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalChooseTradeActivityTest {

    @Test
    public void tappedTradeIsHandedBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalChooseTradeActivity.class);
        intent.putExtra("industry", "教育/培训");
        PersonalChooseTradeActivity activity = Robolectric.buildActivity(PersonalChooseTradeActivity.class, intent)
                .setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Index 8 pins the list's fixed order. Reordering the trade list breaks this check and the
        // position-10 expectation below.
        assertEquals("教育/培训", list.getAdapter().getItem(8));

        // The view is null and 10 serves as both position and row id, so the returned trade is
        // expected to come from position 10 alone.
        list.performItemClick(null, 10, 10);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("交通/运输/物流", shadowOf(activity).getResultIntent().getStringExtra("trade"));
        assertTrue(activity.isFinishing());
    }
}
