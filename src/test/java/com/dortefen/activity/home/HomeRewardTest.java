/*
 * Starts HomeActivity with the API domain pointed at a local MockWebServer. It waits for the
 * reward of the day to land in private preferences: the show flag, a time that falls today, and a
 * bean with id 7. The dispatcher answers the reward API with JSON whose image URL points back at
 * the same server, answers that image path with an image/png body, and returns 404 for anything
 * else. Fresco is started in test mode so the home page can load that image.
 */
package com.dortefen.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.model.RewardBean;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.TimeUtils;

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
import okio.Buffer;

import java.util.Date;

/**
 * The home start asks for the reward of the day and keeps it for the home page to show.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRewardTest {

    private MockWebServer server;
    /**
     * Holds the API domain from before the test, so tearDown can restore it for later tests.
     */
    private String previousApi;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/api/home/reward")) {
                    // server.url is read inside dispatch, after start, so the image URL carries
                    // the port the server actually listens on.
                    return new MockResponse().setBody("{\"infocode\":\"0\",\"id\":\"7\",\"imageUrl\":\""
                            + server.url("/reward.png") + "\",\"action\":\"\"}");
                }
                if (request.getPath().startsWith("/reward.png")) {
                    return new MockResponse().setHeader("Content-Type", "image/png")
                            .setBody(new Buffer().write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        previousApi = WubaSettingCommon.HTTP_API_DOMAIN;
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HTTP_API_DOMAIN = previousApi;
        server.shutdown();
    }

    @Test
    public void homeStartFetchesTheRewardToShow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class)).setup();
        // Up to 300 rounds of 20 ms, about six seconds. Each round sleeps, then idles the main
        // looper, and the loop stops as soon as the flag is true.
        for (int i = 0; i < 300 && !PrivatePreferencesUtils.getBoolean(context, "REWARD_DIALOG_NEED_SHOW", false); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PrivatePreferencesUtils.getBoolean(context, "REWARD_DIALOG_NEED_SHOW", false));
        // REWARD_TIME defaults to 0, which is never today, so this assert also fails when nothing
        // was stored.
        assertTrue(TimeUtils.isDateToday(new Date(PrivatePreferencesUtils.getLong(context, "REWARD_TIME", 0L))));
        assertEquals("7", PrivatePreferencesUtils.getBean(context, "REWARD_BEAN", RewardBean.class).id);
        controller.pause().stop().destroy();
    }
}
