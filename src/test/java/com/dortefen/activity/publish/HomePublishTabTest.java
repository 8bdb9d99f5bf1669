/*
 * Points the app's API base at a local mock server that answers only the publish category list. It
 * then opens the home page on its publish tab and polls until the served category appears in the
 * first cell. setUp and tearDown share the server, Fresco and the static API base, and restore
 * them in reverse order. The second test first writes a truncated category cache and expects the
 * served list to show anyway.
 */
package com.dortefen.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.WubaSetting;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.mainframe.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Publish tab: the home page opened on {"tab":"publish"} shows HomePublishFragment with the
 * served categories and its "my publishes" button.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePublishTabTest {

    private MockWebServer server;
    private String previousHome;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Only category-list paths get the one-category body; every other request the home page
        // makes gets an immediate 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/api/publish/catelist")) {
                    return new MockResponse().setBody(
                            "{\"version\":\"3\",\"actions\":[{\"name\":\"招聘\",\"action\":\"{}\"}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Test mode lets SoLoader skip loading native libraries in the JVM. Fresco must be set up
        // before the page inflates its drawee views.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        // MOBILE_API_HOME is a static shared by every test in the process. Its old value is kept
        // so tearDown can restore it; otherwise later tests would call a server that is already
        // shut down.
        previousHome = WubaSetting.MOBILE_API_HOME;
        WubaSetting.MOBILE_API_HOME = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        // Restored first, so nothing started after this point still targets the stopped server.
        WubaSetting.MOBILE_API_HOME = previousHome;
        server.shutdown();
        com.facebook.drawee.backends.pipeline.Fresco.shutDown();
        com.facebook.soloader.SoLoader.deinitForTest();
    }

    /**
     * Builds row 0 through the adapter with no convert view and reads the name in its first cell.
     * Returns null while the adapter is empty, so the polling loops can call it before data
     * arrives.
     */
    private static String firstCell(ListView list) {
        if (list.getAdapter().getCount() == 0) {
            return null;
        }
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.publish_cell_1).findViewById(R.id.publish_cell_name)).getText().toString();
    }

    @Test
    public void publishTabShowsTheServedCategories() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("protocol", "{\"tab\":\"publish\"}");
        // setup() drives the activity through create, start and resume, with the protocol extra
        // selecting the tab.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = controller.get();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            // The message argument shows the actual fragment, or "null", when the current tab is
            // not the publish fragment.
            Fragment tab = home.getTabCtrlManager().getCurrentFragment();
            assertTrue(String.valueOf(tab), tab instanceof HomePublishFragment);
            ListView list = tab.requireView().findViewById(R.id.publish_listview);
            // Up to 200 rounds of a 20 ms sleep, about four seconds. Each sleep lets the network
            // thread deliver, and each idle runs the callbacks it posted to the main looper. If
            // the name never shows, the assertion after the loop reports it.
            for (int i = 0; i < 200 && !"招聘".equals(firstCell(list)); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("招聘", firstCell(list));
            // The tab's right title button is expected to carry the "my publishes" label from
            // resources.
            assertEquals(home.getString(R.string.personal_my_publish),
                    ((TextView) tab.requireView().findViewById(R.id.title_right_btn)).getText().toString());
        } finally {
            // the app counts its started pages (IM notifications show only in the background)
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void brokenCacheStillShowsTheServedCategories() throws Exception {
        // a cache file cut short (e.g. the app was killed while writing it)
        new com.dortefen.tradeline.searcher.utils.CommonJsonWriter(
                com.dortefen.tradeline.searcher.utils.CommonJsonWriter.CacheType.CACHE_PUBLISH,
                com.dortefen.commons.utils.PublicPreferencesUtils.getCityDir()).writeData("{\"version\":\"2\",\"actions\":[");
        // The truncated cache is written before the page opens, so the page reads it at start and
        // still has to fetch and show the served list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("protocol", "{\"tab\":\"publish\"}");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = controller.get();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = home.getTabCtrlManager().getCurrentFragment();
            ListView list = tab.requireView().findViewById(R.id.publish_listview);
            for (int i = 0; i < 200 && !"招聘".equals(firstCell(list)); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("招聘", firstCell(list));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
