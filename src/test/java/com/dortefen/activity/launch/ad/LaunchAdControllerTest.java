/*
 * Checks that LaunchAdController.report sends one request to each click URL of an ad item. setUp
 * starts a MockWebServer, sets the static release flag and prepares the shared Rx network engine
 * before any request is made, and tearDown undoes the flag and stops the server. The test builds
 * the AdItem through LaunchAdParser from JSON whose URLs point at the mock server. It then queues
 * two replies and collects the paths of two recorded requests.
 */
package com.dortefen.activity.launch.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dortefen.WubaSetting;
import com.dortefen.activity.launch.ad.bean.AdItem;
import com.dortefen.activity.launch.ad.parser.LaunchAdParser;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A clicked splash ad hits each of its click tracking URLs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdControllerTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // This is a global static flag, so tearDown must set it back or later tests in the same
        // process would still see it set.
        WubaSetting.IS_RELEASE_PACKGAGE = true;
        // The report call goes through the engine installed here, so this has to run before report
        // is called.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws Exception {
        WubaSetting.IS_RELEASE_PACKGAGE = false;
        server.shutdown();
    }

    @Test
    public void clickTrackingUrlsAreHit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // endData is one minute after now, so the parsed item is not yet past its end; /show is a
        // display URL and is left out of the paths that are compared.
        AdItem item = new LaunchAdParser().parse("{\"code\":\"200\",\"data\":[{\"infoId\":\"9\",\"supplyValue\":\"http://img/1.jpg\","
                + "\"endData\":\"" + (System.currentTimeMillis() + 60000) + "\",\"displayUrls\":[\""
                + server.url("/show") + "\"],\"clickUrls\":[\"" + server.url("/click/a") + "\",\"" + server.url("/click/b") + "\"]}]}")
                .getAdItems().get(0);
        // One queued reply for each of the two click URLs.
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));

        new LaunchAdController(app).report(item.getClickUrls(), false);

        Set<String> paths = new HashSet<>();
        // The requests can arrive in any order, so the paths go into a set. Each takeRequest waits
        // up to 5 s and returns null on timeout, which assertNotNull turns into a failure.
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(request);
            paths.add(request.getPath());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("/click/a", "/click/b")), paths);
    }
}
