/*
 * Tests TradeLineHttpApi against a local MockWebServer. setUp points the static
 * WubaSettingCommon.HOST at the server, attaches the Robolectric application and installs the Rx
 * network engine. Each test queues canned bodies, calls one API method, then checks the parsed
 * result and the recorded request's path and parameters. Queued bodies are served first in, first
 * out, so the calls in a test must run in the order their bodies were queued; tearDown puts the
 * saved host back.
 */
package com.dortefen.tradeline.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.model.FavDelBean;
import com.dortefen.model.FavSaveBean;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Car detail favourites: the collect button asks, saves and drops a post's favourite state. */
@RunWith(RobolectricTestRunner.class)
public class TradeLineHttpApiTest {
    private MockWebServer server;
    /**
     * Saved so tearDown can restore the static host, which every test in the same JVM shares.
     */
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        oldHost = WubaSettingCommon.HOST;
        // The base URL ends in a slash, so API paths such as /api/favorite/add land on this
        // server.
        WubaSettingCommon.HOST = server.url("/").toString();
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.get().attachApp(app);
        // The Rx calls below go through the engine installed here, built on the application
        // attached the line before.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
    }

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HOST = oldHost;
        server.shutdown();
    }

    @Test
    public void savingAndDroppingAFavouriteReadTheServerAnswers() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"state\":\"false\",\"msg\":\"2\"}"));
        // Served first in, first out: the add call gets the state body and the cancel call gets
        // the code body.
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"msg\":\"ok\"}"));

        FavSaveBean saved = TradeLineHttpApi.rxAddFav("4711").toBlocking().first();
        assertEquals("false", saved.getState());
        assertEquals("2", saved.getMsg());
        // Returns null if nothing arrives within five seconds, which makes the next assertion
        // fail.
        RecordedRequest add = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/favorite/add", add.getRequestUrl().encodedPath());
        // URL and body are joined so infoid is found whether it went as a query or a form
        // parameter.
        assertTrue((add.getRequestUrl() + add.getBody().readUtf8()).contains("infoid=4711"));

        FavDelBean dropped = TradeLineHttpApi.rxCancelFav(RuntimeEnvironment.getApplication(), "4711").toBlocking().first();
        assertEquals("1", dropped.code);
        assertEquals("/api/favorite/del", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().encodedPath());
    }

    @Test
    public void xmlDetailIsCachedAndHandsItsAttributesToThePage() throws Exception {
        String xml = "<result status=\"0\" infoid=\"4711\"></result>";
        server.enqueue(new MockResponse().setBody(xml));
        final List<Message> messages = new ArrayList<>();
        WubaHandler handler = new WubaHandler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages are recycled once handleMessage returns, so a copy keeps what and obj
                // for the checks.
                Message copy = new Message();
                copy.copyFrom(msg);
                messages.add(copy);
            }

            @Override
            public boolean isFinished() {
                return false;
            }
        };
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "4711");
        Map<String, String> params = new HashMap<>();
        params.put("params", "{}");

        // The base URL plus the list name and the info id make the request path, so /d plus car
        // and 4711 gives /d/car/4711; the raw body is written to the given cache path.
        TradeLineHttpApi.getDetailXmlExpand(handler, null, "car", "4711", "bj", cache.getAbsolutePath(),
                server.url("/d").toString(), params, null);
        // Delivers the messages posted to the main looper so the handler has recorded them before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/d/car/4711", request.getRequestUrl().encodedPath());
        assertEquals(xml, new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
        assertEquals(2, messages.size());
        // The first message carries the result element's attributes as a map, so status reads as
        // "0".
        assertEquals(2, messages.get(0).what);
        assertEquals("0", ((Map) messages.get(0).obj).get("status"));
        assertEquals(3, messages.get(1).what);
    }

    /** The map tab's request: markers (getMapInfo) come back with the filter bar. */
    @Test
    public void pageInfoOfAMapReadsItsMarkers() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"0\",\"result\":{\"getMapInfo\":{\"list\":["
                + "{\"lat\":\"39.9\",\"lon\":\"116.4\",\"title\":\"望京小区\",\"pointMapType\":\"1\",\"regioncount\":\"12\"}]},"
                + "\"getFilterInfo\":{\"id\":\"f\",\"type\":\"map\"}}}"));
        HashMap<String, String> params = new HashMap<>();
        // Both parts are asked for in one comma-separated action, and the body answers each under
        // its own key.
        params.put("action", "getMapInfo,getFilterInfo");

        // Synchronous: the bean comes back directly, with no Observable to block on.
        com.dortefen.tradeline.model.BaseListBean bean =
                TradeLineHttpApi.getPageInfo(server.url("/api/list").toString(), "zufang", params);

        assertEquals(1, bean.getMapData().getList().size());
        assertEquals("望京小区", bean.getMapData().getList().get(0).getTitle());
        assertEquals("12", bean.getMapData().getList().get(0).getRegionCount());
        assertEquals("map", bean.getFilter().getType());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/list/zufang", request.getRequestUrl().encodedPath());
        assertTrue((request.getRequestUrl() + request.getBody().readUtf8()).contains("getMapInfo"));
    }
}
