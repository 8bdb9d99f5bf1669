/*
 * Runs the shop-point job against a MockWebServer. The test points
 * WubaSettingCommon.HTTP_API_DOMAIN at the server, prepares the Rx network engine and
 * NetWorkFactory, and asks PublicService to start the job. The recorded service intent must name
 * ShopPointService in its "batch.job_class" extra. The job is then run directly on a
 * BatchIntentService host, and the test checks the request path and the values stored in the
 * preferences returned by SignCtrl.getShopPointPre.
 */
package com.dortefen.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.homepage.section.search.SignCtrl;
import com.dortefen.rx.RxDataManager;
import com.dortefen.service.PublicService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The daily shop-point job (started from the home page) asks the server for the user's
 * points and keeps them where the home sign-in entry reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPointServiceTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Captured when JUnit creates the test instance, before the test body overwrites the static.
     * tearDown puts it back after each test.
     */
    private final String previousApiDomain = WubaSettingCommon.HTTP_API_DOMAIN;

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HTTP_API_DOMAIN = previousApiDomain;
        server.shutdown();
    }

    @Test
    public void pointsFromTheServerAreKeptForTheSignInEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.get().attachApp(app);
        server.enqueue(new MockResponse().setBody(
                "{\"ret\":true,\"score\":\"120\",\"status\":\"1\",\"next\":\"+5\",\"timestamp\":\"1765756800\"}"));
        server.start();
        // The domain is set before the network engine is built and the job runs, so the job's
        // request goes to the mock server.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
        NetWorkFactory.initialize(app);

        // Under Robolectric, starting a service only records the intent; nothing runs until the
        // test hands that intent to the job itself.
        PublicService.startShopPoint(app);
        Intent job = shadowOf(app).getNextStartedService();
        assertNotNull(job);
        assertEquals(ShopPointService.class.getName(), job.getStringExtra("batch.job_class"));

        // Runs the job synchronously on the test thread. The service built by setupService only
        // serves as the job's host.
        new ShopPointService(Robolectric.setupService(BatchIntentService.class)).onHandleIntent(job);

        // Waits at most five seconds. If no request arrived it returns null, which the next
        // assertion reports.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request.getPath(), request.getPath().startsWith("/api/shop/point"));
        SharedPreferences points = SignCtrl.getShopPointPre(app);
        // "score" and "next" are kept as the strings from the body, "120" and "+5", and "ret" true
        // is kept as a boolean.
        assertEquals("120", points.getString("KEY_SCORE", null));
        assertEquals("+5", points.getString("KEY_NEXT", null));
        assertTrue(points.getBoolean("KEY_RET", false));
    }
}
