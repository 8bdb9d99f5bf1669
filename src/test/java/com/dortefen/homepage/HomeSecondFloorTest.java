/*
 * Serves only the homeconfig path: an empty tabRnConfig list and a second floor of resourceType
 * "1" with an image URL; anything else gets a 404. setUp swaps the static API home to the server
 * and tearDown restores it. The test adds the home page fragment and polls the HomeConfigDataBiz
 * instance until it holds the second floor. It then checks that the two-level header is enabled
 * and that opening it starts TwoLevelActivity. The started intent must carry the same floor as a
 * parcelable extra.
 */
package com.dortefen.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.WubaSetting;
import com.dortefen.homepage.data.biz.HomeConfigDataBiz;
import com.dortefen.homepage.view.HomeTwoLevelHeader;
import com.dortefen.mainframe.R;
import com.dortefen.model.HomeConfigDataBean;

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
 * The home page asks for the city's configuration; once it has arrived with a second floor,
 * the page pulled down past the refresh opens TwoLevelActivity on that floor.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSecondFloorTest {

    private MockWebServer server;
    private String previousHome;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/api/homeconfig")) {
                    return new MockResponse().setBody("{\"tabRnConfig\":[],\"secondFloor\":{\"resourceType\":\"1\","
                            + "\"resourceUrl\":\"https://img.example/floor.png\",\"action\":\"\",\"ad\":\"\"}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        com.facebook.soloader.SoLoader.setInTestMode();
        // Fresco is initialized only after SoLoader is in test mode, so no native library is
        // loaded.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        // Kept so tearDown can restore the static for other tests.
        previousHome = WubaSetting.MOBILE_API_HOME;
        WubaSetting.MOBILE_API_HOME = server.url("/api/").toString();
    }

    @After
    public void tearDown() throws Exception {
        WubaSetting.MOBILE_API_HOME = previousHome;
        server.shutdown();
    }

    @Test
    public void pullingPastTheRefreshOpensTheSecondFloor() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        HomePageMVPFragment page = new HomePageMVPFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The test polls the instance getInstance returns, so it passes only if the page's own
        // config request fills that same instance.
        HomeConfigDataBiz config = HomeConfigDataBiz.getInstance(activity);
        // Each round sleeps 20 ms and idles the main looper, for up to 300 rounds (about 6 s); a
        // timeout leaves getSecondFloor null, and the next line then throws.
        for (int i = 0; i < 300 && config.getSecondFloor() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://img.example/floor.png", config.getSecondFloor().resourceUrl);

        // on the page's first showing: the config arrived after it resumed
        HomeTwoLevelHeader header = page.requireView().findViewById(R.id.home_page_two_level_header);
        // Fails if the page did not pass the late config on to the header it is already showing.
        assertEquals(true, header.isEnableTwoLevel());
        // Opens the second floor directly instead of simulating a drag; the idle that follows runs
        // any start the page posted.
        header.openTwoLevel(true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", started);
        assertEquals(TwoLevelActivity.class.getName(), started.getComponent().getClassName());
        // The floor is read back from the intent, so resourceUrl must survive being parceled into
        // the extra.
        HomeConfigDataBean.SecondFloor floor = started.getParcelableExtra(TwoLevelActivity.TWO_LEVEL_INTENT_KEY);
        assertEquals("https://img.example/floor.png", floor.resourceUrl);
    }
}
