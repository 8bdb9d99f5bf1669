/*
 * Runs requests built with RxRequest through the engine that RxDataManager hands out, against a
 * MockWebServer that records exactly what was sent. setUp points HTTP_API_DOMAIN at the server and
 * builds an engine whose common-header provider returns cversion=1.0.0 for any URL, so the tests
 * can check header, method, path and body. The three tests cover a form POST whose answer is
 * parsed, an HTTP 500 surfacing as a VolleyError through the Observable, and a retry that
 * resubscribes and so sends the request again.
 */
package com.dortefen.commoncode.network.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.dortefen.commoncode.network.ICommonHeader;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.entity.Resp;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RxHttpEngineTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Every URL in the tests is built from this value, so they all resolve to the mock server.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxHttpEngine engine = new RxHttpEngineBuilder(RuntimeEnvironment.getApplication())
                .setCommonHeader(new ICommonHeader() {
                    // Called with the request URL; it returns the same single header for every
                    // URL, which the POST test then finds on the recorded request.
                    @Override
                    public Map<String, String> get(String url) {
                        return Collections.singletonMap("cversion", "1.0.0");
                    }
                })
                .build();
        RxDataManager.prepareNet(engine);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Parser that reads infocode and infotext from a JSON object. optString yields an empty string
     * for a missing key, and malformed content throws JSONException.
     */
    private static AbstractParser<Resp> respParser() {
        return new AbstractParser<Resp>() {
            @Override
            public Resp parse(String content) throws JSONException {
                JSONObject json = new JSONObject(content);
                Resp resp = new Resp();
                resp.setInfocode(json.optString("infocode"));
                resp.setInfotext(json.optString("infotext"));
                return resp;
            }
        };
    }

    @Test
    public void postFormGoesToSettingHostAndBodyReachesParser() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"infocode\":\"0\",\"infotext\":\"received\"}"));

        RxRequest<Resp> request = new RxRequest<Resp>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/user/leaveword/"))
                .setMethod(RxRequest.POST)
                .addParam("content", "hello")
                .setParser(respParser());
        // toBlocking().single() waits for exactly one item and rethrows an error as an exception,
        // so the test runs synchronously.
        Resp resp = RxDataManager.getHttpEngine().exec(request).toBlocking().single();

        assertEquals("0", resp.getInfocode());
        assertEquals("received", resp.getInfotext());
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        // newUrl joins the domain, which ends in a slash, with the path without doubling the
        // slash, giving /api/user/leaveword/.
        assertEquals("/api/user/leaveword/", recorded.getPath());
        assertEquals("1.0.0", recorded.getHeader("cversion"));
        // With the POST method the params are sent form-encoded in the body, here as
        // content=hello.
        assertEquals("content=hello", recorded.getBody().readUtf8());
    }

    @Test
    public void httpErrorReachesSubscriberAsError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        RxRequest<Resp> request = new RxRequest<Resp>()
                .setUrl(WubaSettingCommon.HTTP_API_DOMAIN + "api/list")
                .addParam("page", "2")
                .setParser(respParser());
        Throwable error = null;
        try {
            // Blocking calls may wrap the Observable's error in a RuntimeException, so the cause
            // is unwrapped when there is one.
            RxDataManager.getHttpEngine().exec(request).toBlocking().single();
        } catch (RuntimeException e) {
            error = e.getCause() != null ? e.getCause() : e;
        }
        assertTrue(String.valueOf(error), error instanceof VolleyError);
        // The VolleyError carries the HTTP status, 500 here.
        assertEquals(500, ((VolleyError) error).statusCode);
        // This request sets no method, and its param ends up in the query string, so the recorded
        // path reads /api/list?page=2.
        assertEquals("/api/list?page=2", server.takeRequest().getPath());
    }

    @Test
    public void aRetryAfterAFailedAnswerAsksAgain() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"infocode\":\"0\",\"infotext\":\"ok\"}"));
        RxRequest<Resp> request = new RxRequest<Resp>()
                .setUrl(WubaSettingCommon.HTTP_API_DOMAIN + "api/list")
                .setParser(respParser());

        // retry(1) resubscribes once after an error. The resubscription sends a new HTTP request,
        // so the first 500 is followed by the queued 200, whose body is parsed.
        Resp resp = RxDataManager.getHttpEngine().exec(request).retry(1).toBlocking().single();

        assertEquals("ok", resp.getInfotext());
        // Two recorded requests show that the retry went back to the server instead of reusing the
        // first outcome.
        assertEquals(2, server.getRequestCount());
    }
}
