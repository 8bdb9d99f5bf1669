/*
 * Saves two browse records through DataCore and opens HistoryTransitionActivity with the first
 * record's info id excluded. It waits for the strip's adapter and expects only the second record.
 * Tapping that item should start the feedback page its meta action names and finish the strip.
 * JumpSDK is set up first with the internal scheme the records' actions use.
 */
package com.dortefen.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.dortefen.activity.more.FeedbackActivity;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.database.client.DataCore;
import com.dortefen.jump.JumpSDK;
import com.dortefen.mainframe.R;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Recent-browse strip over a detail page: the recent records without the current post are
 * shown, and a tapped record opens its page and closes the strip.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTransitionActivityTest {

    @Test
    public void recentRecordsWithoutTheCurrentPostAreShownAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        DataCore.initialize(app);
        // Keys and info ids are 1 and 2, so excluding "1" below leaves only 帖子2.
        for (int i = 1; i <= 2; i++) {
            BrowseBean bean = new BrowseBean();
            bean.setKey(i);
            bean.setInfoid(String.valueOf(i));
            bean.setTitle("帖子" + i);
            bean.setMetaAction("wbmain://jump/core/feedback");
            DataCore.getInstance().getBrowseDAO().saveBrowse(bean);
        }

        Intent intent = new Intent(app, HistoryTransitionActivity.class);
        intent.putExtra("exclInfoId", "1");
        HistoryTransitionActivity activity = Robolectric.buildActivity(HistoryTransitionActivity.class, intent).setup().get();
        AdapterView<?> strip = activity.findViewById(R.id.horizontal);
        long end = System.currentTimeMillis() + 5000;
        // The adapter appears only after setup, so the loop idles the main looper for up to five
        // seconds until it is set.
        while (strip.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, strip.getAdapter().getCount());
        assertEquals("帖子2", ((BrowseBean) strip.getAdapter().getItem(0)).getTitle());

        // performItemClick passes a null view, position 0 and id 0 to the strip's item click
        // listener.
        strip.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
