/*
 * Runs the ad intent service once against a local HTTP server and checks both ends of its work:
 * the outgoing request carries the city directory saved in preferences, and the version and image
 * address from the answer reach the ad table. Setup builds the user-action content provider and
 * initializes DataCore before the service runs, because the assertions read back through
 * DataCore's ad DAO. The network engine is installed through RxDataManager beforehand, and the
 * server is shut down after each test.
 */
package com.dortefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.DatabaseConstant;
import com.dortefen.database.databaseprovider.UserActionDBProvider;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Ad configuration: the city's ads are asked for with the stored versions, and the answer is saved for the launch page. */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Builds the user-action content provider under its authority so resolver access to it
        // works during the test.
        Robolectric.buildContentProvider(UserActionDBProvider.class).create(DatabaseConstant.UserActionDB.AUTHORITY);
        DataCore.initialize(app);
        AppHelper.get().attachApp(app);
        PublicPreferencesUtils.setApplicationContext(app);
        // The directory "bj" saved here is what the request's city parameter must carry, and it is
        // the key later used to read the stored ad version.
        PublicPreferencesUtils.saveCityDir("bj");
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void cityAdsAreFetchedAndSaved() throws Exception {
        // One queued answer: launch version "7" with one ad whose image address is the value
        // looked for in the ad table.
        server.enqueue(new MockResponse().setBody("{\"launch\":{\"version\":\"7\",\"ads\":[{\"adid\":\"a1\",\"image_url\":\"http://img.example/a1.jpg\"}]}}"));
        Application app = RuntimeEnvironment.getApplication();
        // The service reads its endpoint from the AD_URL extra, so it can be pointed at the local
        // server without changing any global setting.
        Intent intent = new Intent(app, AdService.class).putExtra("AD_URL", server.url("/ad").toString());

        // handleIntent calls the service's onHandleIntent directly on the test thread, so its work
        // has run by the time this line returns.
        Robolectric.buildIntentService(AdService.class, intent).create().handleIntent();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("bj", request.getRequestUrl().queryParameter("city"));
        List<String> urls = DataCore.getInstance().getADDAO().getAdUrl("7");
        assertTrue(String.valueOf(urls), urls != null && urls.contains("http://img.example/a1.jpg"));
        // getAdVersion is keyed by city, and its second element must hold the launch version "7"
        // from the answer.
        assertEquals("7", DataCore.getInstance().getADDAO().getAdVersion("bj")[1]);
    }
}
