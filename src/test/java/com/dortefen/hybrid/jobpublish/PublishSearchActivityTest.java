/*
 * Checks that PublishSearchActivity turns typed text into a suggestion request and returns the
 * tapped row to its caller. An OkHttp interceptor rewrites every request's scheme, host and port
 * to a MockWebServer, and that client is installed as the Rx network engine. The dispatcher
 * answers only the suggestion path; everything else gets a 404. The test waits for the request,
 * waits for the list to fill, taps its only row, and reads the selectItem bean from the result
 * intent. The app's own client and header are captured when the instance is built and put back in
 * tearDown.
 */
package com.dortefen.hybrid.jobpublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dortefen.commoncode.network.ICommonHeader;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.hybrid.R;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Job category search: typed words ask the suggestion service; the tapped "parent-child" row goes back as selectItem. */
@RunWith(RobolectricTestRunner.class)
public class PublishSearchActivityTest {

    /**
     * These are read when the test instance is created, before the test installs its redirecting
     * client.
     */
    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient appClient = OkHttpHandler.getInstance().getClient();
    private final ICommonHeader appHeader = OkHttpHandler.getInstance().getCommonHeader();

    @After
    public void tearDown() throws Exception {
        // The engine builder makes its client the app-wide one: give the app its own back.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).setOkHttpClient(appClient).build());
        // Also puts back the captured common header alongside the client.
        OkHttpHandler.getInstance().init(appClient, appHeader);
        server.shutdown();
    }

    @Test
    public void suggestionIsReturnedToCaller() throws Exception {
        // Only the suggestion request is answered: the booted app's own action-log posts reach this
        // server too (every host goes to it) and get a 404.
        final MockResponse suggestion = new MockResponse().setBody("jsonresult1325688581({\"data\":[{\"id\":\"13\",\"text\":\"餐饮\","
                + "\"sublist\":[{\"id\":\"1301\",\"text\":\"服务员\"}]},{\"id\":\"14\",\"text\":\"无子类\"}]})");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matches on the path prefix only, since the query string carries the typed words.
                return request.getPath().startsWith("/searchsuggest_cate.do?") ? suggestion
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The code names a fixed host: the request goes to the loopback server instead.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build())
                .build())).build();
        Application app = RuntimeEnvironment.getApplication();
        // Gives the preferences helper a context before the activity starts.
        PublicPreferencesUtils.setApplicationContext(app);
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).setOkHttpClient(client).build());

        // setup() runs create, start and resume, so the search view is live when text is entered.
        PublishSearchActivity activity = Robolectric.buildActivity(PublishSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.searcherInputEditText)).setText("服 务");

        RecordedRequest request = null;
        // Up to 250 rounds: idle the main looper, then wait 20 ms for a request. Action-log posts
        // are dropped so only a page request ends the loop.
        for (int i = 0; i < 250 && request == null; i++) {
            // the request is subscribed on the main thread
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request != null && request.getPath().startsWith("/api/log/actionlog")) {
                request = null;
            }
        }
        assertNotNull(request);
        assertTrue(request.getPath(), request.getPath().startsWith("/searchsuggest_cate.do?"));
        // The typed "服 务" arrives as "服务", so the space is removed before the request is sent.
        assertTrue(request.getPath(), request.getRequestUrl().queryParameter("inputbox").equals("服务"));
        ListView list = activity.findViewById(R.id.searcherAutoList);
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s, idling the main looper, for the parsed answer to fill the adapter.
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Two categories come back, but the list shows one row: the one below with 餐饮 and its
        // child 服务员.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // Tapping the row sets the result and finishes the activity.
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent result = shadow.getResultIntent();
        PublishDefaultCateBean chosen = (PublishDefaultCateBean) result.getSerializableExtra("selectItem");
        assertEquals("餐饮", chosen.text);
        assertEquals("服务员", chosen.sublist.get(0).text);
        // The child carries its parent's id, 13.
        assertEquals("13", chosen.sublist.get(0).parentId);
    }
}
