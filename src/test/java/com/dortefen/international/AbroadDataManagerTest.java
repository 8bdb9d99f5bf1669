/*
 * Checks that requesting the overseas home from a station url emits a refresh event with the
 * parsed page type, city name, header and module data. A MockWebServer serves a fixed home JSON,
 * and the network layer is prepared before any request. A subscriber captures the event, which the
 * test polls for while idling the main looper. The body holds a news module and one of unknown
 * type, and only the news module is expected to survive parsing.
 */
package com.dortefen.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.international.bean.AbroadNewsWrapBean;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import rx.Subscription;
import rx.functions.Action1;

/** A station tap reloads the overseas home from the station url and the page gets its type and header. */
@RunWith(RobolectricTestRunner.class)
public class AbroadDataManagerTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Gives RxDataManager its HTTP engine; this has to happen before rxAsyncRequestHomeJson is
        // called below.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void stationUrlRefreshesHomeEvent() throws Exception {
        // Two data entries, news and unknown; the single-control assertion below shows the unknown
        // type is dropped.
        server.enqueue(new MockResponse().setBody("{\"code\":\"000000\",\"pagetype\":\"infosl\",\"cityname\":\"东京\","
                + "\"header\":{\"jump\":{\"title\":\"切换站点\",\"url\":\"http://s/1\"},\"sift\":{\"title\":\"搜索\",\"action\":\"wbmain://jump/core/search\"}},"
                + "\"data\":[{\"type\":\"news\",\"news\":[{\"title\":\"签证新规\",\"action\":\"wbmain://jump/core/link\"}]},{\"type\":\"unknown\"}]}"));
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<AbroadDataManager.RefreshHomeJsonEvent> got = new AtomicReference<>();
        // Subscribe before requesting so the event emitted after the response is parsed is not
        // missed.
        Subscription subscription = AbroadDataManager.getInstance(app).observableHomeJson(new Action1<AbroadDataManager.RefreshHomeJsonEvent>() {
            @Override
            public void call(AbroadDataManager.RefreshHomeJsonEvent event) {
                got.set(event);
            }
        });

        AbroadDataManager.getInstance(app).rxAsyncRequestHomeJson(app, server.url("/station").toString());

        // Proves the station url itself was fetched; takeRequest returns null after 5 seconds if
        // nothing arrives, which fails here instead of in the polling loop.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        // Delivery may need both background work and main-looper tasks, so each round idles the
        // looper and then sleeps 20 ms, up to 100 rounds (about 2 seconds), stopping once an event
        // is captured.
        for (int i = 0; i < 100 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Unsubscribing leaves the instance returned by getInstance with no subscriber from this
        // test.
        subscription.unsubscribe();
        AbroadDataManager.RefreshHomeJsonEvent event = got.get();
        assertNotNull(event);
        assertNull(event.error);
        assertEquals("infosl", event.abroadPageType);
        assertEquals("东京", event.Cityname);
        assertEquals("http://s/1", event.abroadHeaderBean.getHeaderJumpBean().url);
        // The sift bean's toString is expected to yield its action string, which is what is
        // compared.
        assertEquals("wbmain://jump/core/search", event.abroadHeaderBean.getHeaderSiftBean().toString());
        assertEquals(1, event.homeJsonData.getCtrls().size());
        AbroadNewsWrapBean.AbroadNewsBean line = (AbroadNewsWrapBean.AbroadNewsBean) event.homeJsonData.getCtrls().get(0).getListViewShowData().get(0);
        assertEquals("签证新规", line.title);
    }
}
