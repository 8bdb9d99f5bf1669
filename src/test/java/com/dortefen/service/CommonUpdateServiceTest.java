/*
 * Drives the update service through its create step against a local server that answers three
 * requests in order: the update check, the city list and one more request. The first test checks
 * that the update check reports the current city version and that the new version from the check
 * is stored once the list arrives. The second makes the city list fail with status 500 and checks
 * that the stored version does not move. Setup points the static API home at the server and
 * tearDown puts the old value back, since that field is shared by every test.
 */
package com.dortefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.WubaSetting;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The background update asks for a new city list when the server names a new city version, and keeps that version. */
@RunWith(RobolectricTestRunner.class)
public class CommonUpdateServiceTest {
    private MockWebServer server;
    private String oldHome;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Keeps the previous API home so tearDown can restore it; otherwise the server address
        // would stay in the static field for later tests.
        oldHome = WubaSetting.MOBILE_API_HOME;
        WubaSetting.MOBILE_API_HOME = server.url("/").toString();
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.get().attachApp(app);
        PublicPreferencesUtils.setApplicationContext(app);
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
    }

    @After
    public void tearDown() throws Exception {
        WubaSetting.MOBILE_API_HOME = oldHome;
        server.shutdown();
    }

    @Test
    public void newCityVersionFetchesCitiesAndIsSaved() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":{\"city\":\"2.0.0.1\",\"area\":\"1\"}}"));
        server.enqueue(new MockResponse().setBody("[{\"id\":\"1\",\"name\":\"北京\",\"dirname\":\"bj\",\"pinyin\":\"beijing\",\"capletter\":\"B\",\"hot\":\"1\"}]"));
        // Answers the third request, the one the service makes after the city list.
        server.enqueue(new MockResponse().setBody("{\"version\":\"1.0.0.1\",\"list\":[]}"));

        // Only create is called, with no start command, so the three requests all follow from the
        // service's onCreate.
        Robolectric.buildService(CommonUpdateService.class).create();

        RecordedRequest check = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(check);
        assertTrue(check.getPath(), check.getPath().startsWith("/api/checkupdate"));
        assertEquals("1.0.5.1", check.getRequestUrl().queryParameter("cityver"));
        RecordedRequest cities = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(cities);
        assertTrue(cities.getPath(), cities.getPath().startsWith("/api/cityupdate"));
        // Waiting for the third request makes sure the service has moved past the city list before
        // the stored version is read.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals("2.0.0.1", PublicPreferencesUtils.getCityVer());
    }

    @Test
    public void failedCityFetchKeepsOldVersion() throws Exception {
        // The version stored before the run is the baseline that the failed city list must leave
        // unchanged.
        String before = PublicPreferencesUtils.getCityVer();
        server.enqueue(new MockResponse().setBody("{\"data\":{\"city\":\"2.0.0.1\",\"area\":\"1\"}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"version\":\"1.0.0.1\",\"list\":[]}"));

        Robolectric.buildService(CommonUpdateService.class).create();

        // All three requests still arrive, so a 500 on the city list does not stop the rest of the
        // update.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals(before, PublicPreferencesUtils.getCityVer());
    }
}
