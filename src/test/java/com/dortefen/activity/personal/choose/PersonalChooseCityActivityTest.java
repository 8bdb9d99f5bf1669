/*
 * Tests the hometown picker against MockWebServer replies built by level(). Each reply is a data
 * object whose sublist holds the rows of one level. The first test queues four levels; for each
 * one it takes the request, waits for the expected name at the chosen row and clicks it. It then
 * waits for the activity to finish and checks the joined ids and names. The second test answers
 * the city request with a 500. It checks that the loading view hides and the failure toast shows,
 * then reopens the province tab and picks again. The fields hold the server and the original
 * domain for tearDown.
 */
package com.dortefen.activity.personal.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;

import com.dortefen.imsg.ActionLogDrop;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Hometown: province, city, county and town are picked level by level (each level loaded
 * for the pick above it), and the path goes back as "homeTownId"/"homeTownName".
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalChooseCityActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final String previousApiDomain = WubaSettingCommon.HTTP_API_DOMAIN;

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HTTP_API_DOMAIN = previousApiDomain;
        server.shutdown();
    }

    @Test
    public void fourLevelsArePickedAndHandedBack() throws Exception {
        // action logs that earlier tests wrote would be sent to this test's server
        ActionLogDrop.dropPending();
        Application app = RuntimeEnvironment.getApplication();
        // Replies are served in request order: provinces, then the cities of 3, the counties of 31
        // and the towns of 311.
        server.enqueue(level("0", "{\"id\":\"3\",\"name\":\"河北\"}"));
        server.enqueue(level("3", "{\"id\":\"31\",\"name\":\"石家庄\"}"));
        // The county level starts with a "全石家庄" entry, so 长安区 is at row 1, which matches the rows
        // array.
        server.enqueue(level("31", "{\"id\":\"31\",\"name\":\"全石家庄\"},{\"id\":\"311\",\"name\":\"长安区\"}"));
        server.enqueue(level("311", "{\"id\":\"3111\",\"name\":\"长安镇\"}"));
        server.start();
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());

        PersonalChooseCityActivity activity = Robolectric.buildActivity(PersonalChooseCityActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.wuba_select_listview);
        String[] expected = {"河北", "石家庄", "长安区", "长安镇"};
        int[] rows = {0, 0, 1, 0};
        for (int level = 0; level < 4; level++) {
            // Each takeRequest pulls the next recorded request, confirming that each level was
            // fetched from /api/hometown/ before its row is awaited.
            String path = server.takeRequest(5, TimeUnit.SECONDS).getPath();
            assertTrue(path, path.startsWith("/api/hometown/"));
            waitForRow(list, rows[level], expected[level]);
            // A null view with the row as both position and id fires the list's item click
            // listener as a tap would.
            list.performItemClick(null, rows[level], rows[level]);
        }

        long end = System.currentTimeMillis() + 5000;
        // The activity finishes after the fourth pick, which happens off the main looper, so the
        // test polls until finishing is set.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Ids and names are joined with "-" in pick order, for example 3, 31, 311 and 3111 give
        // "3-31-311-3111".
        assertEquals("3-31-311-3111", shadowOf(activity).getResultIntent().getStringExtra("homeTownId"));
        assertEquals("河北-石家庄-长安区-长安镇", shadowOf(activity).getResultIntent().getStringExtra("homeTownName"));
    }

    @Test
    public void aFailedLevelEndsTheLoadingAndIsLoadedAgainFromItsTab() throws Exception {
        ActionLogDrop.dropPending();
        Application app = RuntimeEnvironment.getApplication();
        server.enqueue(level("0", "{\"id\":\"3\",\"name\":\"河北\"}"));
        // This 500 is the reply to the city request for 河北.
        server.enqueue(new MockResponse().setResponseCode(500));
        // The queue then holds a second province list and the cities of 3 for the retry from the
        // tab.
        server.enqueue(level("0", "{\"id\":\"3\",\"name\":\"河北\"}"));
        server.enqueue(level("3", "{\"id\":\"31\",\"name\":\"石家庄\"}"));
        server.start();
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());

        PersonalChooseCityActivity activity = Robolectric.buildActivity(PersonalChooseCityActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.wuba_select_listview);
        View loading = activity.findViewById(R.id.loading_view);
        // Discards the first request, which is the province list.
        server.takeRequest(5, TimeUnit.SECONDS);
        waitForRow(list, 0, "河北");
        list.performItemClick(null, 0, 0);
        // The city request path is /api/hometown/ followed by the picked id, here 3.
        assertEquals("/api/hometown/3", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        long end = System.currentTimeMillis() + 5000;
        while (loading.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, loading.getVisibility());
        // The failure shows the requestloading_fail string as a toast.
        assertEquals(activity.getString(R.string.requestloading_fail), ShadowToast.getTextOfLatestToast());

        // back on the province tab, the same pick loads the cities again
        ((RadioGroup) activity.findViewById(R.id.wuba_town_tab_container)).getChildAt(0).performClick();
        waitForRow(list, 0, "河北");
        list.performItemClick(null, 0, 0);
        // The city list from the last queued reply appears once the pick is made again.
        waitForRow(list, 0, "石家庄");
    }

    /**
     * Wraps the given row objects into a data body with the parent id and an empty name.
     */
    private static MockResponse level(String id, String rows) {
        return new MockResponse().setBody("{\"data\":{\"id\":\"" + id + "\",\"name\":\"\",\"sublist\":[" + rows + "]}}");
    }

    /**
     * Polls for up to five seconds until the adapter has the row and that item's name matches. The
     * final assertEquals reports the actual name if it never matched.
     */
    private static void waitForRow(ListView list, int row, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !(list.getAdapter().getCount() > row
                && name.equals(((com.dortefen.activity.personal.choose.model.PersonalChooseCityItem)
                list.getAdapter().getItem(row)).name))) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(name, ((com.dortefen.activity.personal.choose.model.PersonalChooseCityItem)
                list.getAdapter().getItem(row)).name);
    }
}
