/*
 * Opens a SingleLinkedActivity on a web page and dispatches a showpic action with three picture
 * URLs and index 1 to its web view. It then follows the started intent into FlowBigImageActivity.
 * There the title shows the one-based position over the count, while the pager's item is
 * zero-based, so index 1 reads "2/3". Paging to item 2 reads "3/3", and back finishes the
 * activity. Fresco is started in SoLoader test mode before the page is built and shut down again
 * in tearDown.
 */
package com.dortefen.activity.detailimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.activity.webactivity.SingleLinkFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dortefen.activity.webactivity.SingleLinkedActivity;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.mainframe.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web page's "showpic" opens the big image flow at the picked picture; the title
 * counts the pictures as they are paged.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowBigImageActivityTest {

    /** Leaves Fresco and the library loader as the next test expects them: not started. */
    @After
    public void tearDown() {
        Fresco.shutDown();
        com.facebook.soloader.SoLoader.deinitForTest();
    }

    @Test
    public void pagePictureOpensTheFlowAtThatPicture() throws Exception {
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        // The app initialises Fresco at start (InitApplication.initCommonData).
        com.facebook.soloader.SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Intent page = new Intent(RuntimeEnvironment.getApplication(), SingleLinkedActivity.class);
        page.putExtra("protocol", new JSONObject().put("url", "http://127.0.0.1:1/detail/1").put("title", "详情").toString());
        SingleLinkedActivity host = Robolectric.buildActivity(SingleLinkedActivity.class, page).setup().get();
        // The fragment is found by its tag, which is registered once setup() has taken the
        // activity through to resumed.
        SingleLinkFragment fragment = (SingleLinkFragment) host.getSupportFragmentManager()
                .findFragmentByTag(SingleLinkFragment.TAG);

        fragment.getWubaWebView().dispatchAction("{\"action\":\"showpic\",\"index\":1,\"urlArr\":"
                + "[\"http://127.0.0.1:1/a.jpg\",\"http://127.0.0.1:1/b.jpg\",\"http://127.0.0.1:1/c.jpg\"]}");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FlowBigImageActivity.class.getName(), started.getComponent().getClassName());

        FlowBigImageActivity activity = Robolectric.buildActivity(FlowBigImageActivity.class, started).setup().get();
        TextView title = activity.findViewById(R.id.detail_top_bar_title_text);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals("2/3", title.getText().toString());
        assertEquals(1, pager.getCurrentItem());

        // Moving to the last page, item 2, is expected to update the title at once, with no looper
        // idling in between.
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
