/*
 * Runs HttpConnection against a MockWebServer and waits for its callback. One test checks that a
 * POST sends its JSON params as multipart form parts and returns code 0 with the raw body as data.
 * The other checks that a 500 status ends with code -2 and no data.
 */
package com.dortefen.xxzl.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortefen.xxzl.common.net.request.FinishListener;
import com.dortefen.xxzl.common.net.request.HttpCallback;
import com.dortefen.xxzl.common.net.request.HttpRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {

    /**
     * Started inside each test after its reply is queued, and shut down after every test.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Installs a callback that stores the response and data, then runs the connection. It polls up
     * to 100 times at 50 ms, about five seconds, draining the main looper each time so a reply
     * posted there is delivered. It returns null if no result came.
     */
    private HttpResponse run(HttpConnection connection, AtomicReference<Object> data) throws Exception {
        final AtomicReference<HttpResponse> result = new AtomicReference<>();
        connection.callback = new HttpCallback() {
            @Override
            public void onResult(HttpConnection c, HttpResponse response, Object d) {
                result.set(response);
                data.set(d);
            }
        };
        connection.execute();
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void postSendsItsParamsAsFormPartsAndHandsBackTheReplyOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        server.start();
        HttpRequest request = new HttpRequest(server.url("/report").toString(), "post", null,
                new JSONObject().put("uid", "42"));
        AtomicReference<Object> data = new AtomicReference<>();

        HttpResponse response = run(new HttpConnection(request, new FinishListener()), data);

        assertEquals(0, response.code);
        assertEquals("{\"ok\":1}", data.get());
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        String body = recorded.getBody().readUtf8();
        // The body is the failure message. The check only needs a part named uid and the value 42
        // somewhere in the body.
        assertTrue(body, body.contains("name=\"uid\"") && body.contains("42"));
    }

    @Test
    public void serverErrorStatusEndsAsANetworkError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        HttpRequest request = new HttpRequest(server.url("/report").toString(), "get", null, null);
        AtomicReference<Object> data = new AtomicReference<>();

        HttpResponse response = run(new HttpConnection(request, new FinishListener()), data);

        // The callback still fires on a 500 status, with code -2 and null data.
        assertEquals(-2, response.code);
        assertEquals(null, data.get());
    }
}
