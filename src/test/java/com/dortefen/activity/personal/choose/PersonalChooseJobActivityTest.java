/*
 * Opens the job picker on a saved job id, waits for its second list to fill, then taps that list's
 * first row and checks what comes back. The saved id "202" and the returned id "2" differ because
 * the tapped row is the group's head row, not the saved job.
 */
package com.dortefen.activity.personal.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: the picker opens at the user's job (its group and the group's jobs shown), and the
 * head row of the group goes back as the group's name and id.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalChooseJobActivityTest {

    @Test
    public void savedJobIsOpenedAndTappedJobHandedBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalChooseJobActivity.class);
        intent.putExtra("jobId", "202");
        PersonalChooseJobActivity activity = Robolectric.buildActivity(PersonalChooseJobActivity.class, intent)
                .setup().get();
        ListView second = activity.findViewById(R.id.listView2);
        // The second list fills off the main thread, so the loop alternates idling the main looper
        // with short sleeps until rows appear or five seconds pass. On timeout it simply stops,
        // and the count check below reports the failure.
        long end = System.currentTimeMillis() + 5000;
        while (second.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Three rows are expected for the group that holds the saved job; a change to the job data
        // changes this count.
        assertEquals(3, second.getAdapter().getCount());

        // The row view is null and position 0 doubles as the row id, so the picker has to find the
        // head row from the position alone.
        second.performItemClick(null, 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("销售/客服", shadowOf(activity).getResultIntent().getStringExtra("jobName"));
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("jobId"));
        assertTrue(activity.isFinishing());
    }
}
