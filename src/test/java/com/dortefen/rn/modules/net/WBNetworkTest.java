/*
 * Sends WBNetwork.request calls to a local MockWebServer and checks the HTTP method used and that
 * the JS callback still runs after a server error. Each test queues its response, starts the
 * server, and prepares the network engine through RxDataManager before building WBNetwork.
 */
package com.dortefen.rn.modules.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rx.RxDataManager;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.facebook.react.bridge.ReactApplicationContext;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** WBNetwork.request: a call that gives no method is sent as POST, and a failed call still calls back. */
@RunWith(RobolectricTestRunner.class)
public class WBNetworkTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Frees the server's port after each test.
        server.shutdown();
    }

    @Test
    public void requestWithoutMethodIsSentAsPost() throws Exception {
        // The queued response answers the first request; it is queued before the server starts.
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        // The network engine is set up before WBNetwork is made or used.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
        WBNetwork network = new WBNetwork(new ReactApplicationContextWrapper(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()), 1, "100"));

        // The method argument is null and the server should still see POST; the callback does
        // nothing because only the recorded request is checked.
        network.request(server.url("/api/any").toString(), null, null, null, args -> { });

        // Waits up to 5 seconds; on timeout takeRequest returns null and the next line fails.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
    }

    /** A request the server fails still answers the JS caller. */
    @Test
    public void failedRequestStillCallsBack() throws Exception {
        // A 500 status makes the request fail.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
        WBNetwork network = new WBNetwork(new ReactApplicationContextWrapper(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()), 1, "100"));
        AtomicBoolean called = new AtomicBoolean();

        // GET is given explicitly so the failure path, not the default method, is under test.
        network.request(server.url("/api/any").toString(), null, "GET", null, args -> called.set(true));

        // Polls for up to 5 seconds of wall time: each pass drains the main looper, where the
        // callback may be posted, then sleeps 20 ms so the request can finish on its own thread.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (!called.get() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(called.get());
    }
}
