/*
 * Checks that the HTTP engine InitBeforeMultidex sets up sends the platform and os headers on a
 * plain request. setUp starts a local MockWebServer and sets the release flag. The test then
 * initialises preferences and the Rx data manager, sends one GET through the engine and reads back
 * the request the server recorded. tearDown clears the flag and stops the server.
 */
package com.dortefen;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dortefen.WubaSetting;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Before multidex: the process's HTTP engine is set up and sends the app's common headers. */
@RunWith(RobolectricTestRunner.class)
public class InitBeforeMultidexTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // a release build: the engine records no calls for the network monitor
        WubaSetting.IS_RELEASE_PACKGAGE = true;
    }

    @After
    public void tearDown() throws Exception {
        WubaSetting.IS_RELEASE_PACKGAGE = false;
        server.shutdown();
    }

    @Test
    public void httpEngineCarriesCommonHeaders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Preferences are set up before the data manager is built from the application, in the
        // order the test relies on.
        InitBeforeMultidex.initSP(app);
        InitBeforeMultidex.initRxDataManager(app);
        // One queued response answers the one request, so takeRequest below returns exactly the
        // request the engine sent.
        server.enqueue(new MockResponse().setBody("ok"));

        // toBlocking().first() waits for the first emitted body, so the assertions run only after
        // RxStringParser has turned the response into a String.
        String body = RxDataManager.getHttpEngine()
                .exec(new RxRequest<String>().setUrl(server.url("/ping").toString()).setParser(new RxStringParser()))
                .toBlocking().first();

        assertEquals("ok", body);
        RecordedRequest request = server.takeRequest();
        assertEquals("android", request.getHeader("platform"));
        assertEquals("android", request.getHeader("os"));
    }
}
