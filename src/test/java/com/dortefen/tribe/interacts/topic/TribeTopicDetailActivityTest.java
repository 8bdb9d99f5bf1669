/*
 * Starts TribeTopicDetailActivity with a post id and a city value against a MockWebServer and
 * checks the topic-list requests and their paging. setUp points the shared HTTP engine and the
 * static API domain at the server. In each test a Dispatcher answers only pubTopicListByPage and
 * gives 404 to every other path. The first test checks that the first request carries the city as
 * cdb, page 1 and timestamp 0, and that two topics plus a footer are listed. The second test fails
 * the first request for page 2 and calls onLoadMore twice, each time after waiting for the footer
 * to show FINISH, then checks that page 2 was requested on both calls.
 */
package com.dortefen.tribe.interacts.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.ActionLogServiceImpl;
import com.dortefen.platformserviceimp.AppInfoServiceImpl;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.R;
import com.dortefen.tribe.WubaTribeInitializer;
import com.dortefen.tribe.interacts.FooterViewHolder;
import com.dortefen.tribe.utils.picture.ImageLoaderUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The topic page of a post asks for the first page of topics of its city and lists them. */
@RunWith(RobolectricTestRunner.class)
public class TribeTopicDetailActivityTest {
    /**
     * A new server for each test, shut down in tearDown.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        // Gives the image loader the application before the activity's rows are built.
        ImageLoaderUtils.setInstance(app);
        // As the host does at start.
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        PlatFormServiceRegistry.registeAppInfoService(AppInfoServiceImpl.class);
        PlatFormServiceRegistry.registeIActionLogService(ActionLogServiceImpl.class);
        // Routes the activity's requests through an engine built from the test application.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        WubaTribeInitializer.applicationContext = app;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void firstPageOfTopicsIsListed() throws Exception {
        // Only the topic list is answered: the booted app's own action-log posts (API host) reach
        // this server too and get a 404.
        final MockResponse topics = new MockResponse().setBody("{\"status\":1,\"message\":\"ok\",\"data\":{\"topics\":["
                + "{\"id\":11,\"title\":\"topic one\",\"timestamp\":100},"
                + "{\"id\":12,\"title\":\"topic two\",\"timestamp\":90}]}}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The same MockResponse instance is returned for every topic request in this test.
                return request.getPath().startsWith("/api/community/pub/pubTopicListByPage") ? topics
                        : new MockResponse().setResponseCode(404);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TribeTopicDetailActivity.class)
                .putExtra("aid", "9001").putExtra("local", "bj").putExtra("bl_source", "detail");

        TribeTopicDetailActivity activity = Robolectric.buildActivity(TribeTopicDetailActivity.class, intent)
                .setup().get();
        // Requests are taken in arrival order, skipping action-log posts; a 5 s wait with no
        // request gives null, which fails the checks below.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        while (request != null && request.getPath().startsWith("/api/log/actionlog")) {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        }
        RecyclerView list = activity.findViewById(R.id.rv_topic);
        long end = System.currentTimeMillis() + 5000;
        // Waits for the two topics and the footer, idling the main looper on each pass, for at
        // most 5 s.
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        // Joins path and body so the parameter checks cover both the query and the form body.
        String sent = request.getPath() + request.getBody().readUtf8();
        assertTrue(sent, request.getPath().startsWith("/api/community/pub/pubTopicListByPage"));
        assertTrue(sent, sent.contains("cdb=bj") && sent.contains("pagenum=1") && sent.contains("timestamp=0"));
        // two topics and the footer row
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** A next page that fails to load is asked for again on the next scroll to the end. */
    @Test
    public void nextPageThatFailedIsAskedForAgain() throws Exception {
        // A one-topic page used as the answer to every topic request except the second.
        final String page = "{\"status\":1,\"message\":\"ok\",\"data\":{\"topics\":[{\"id\":11,\"title\":\"topic one\",\"timestamp\":100}]}}";
        // The dispatcher runs on the server's thread, so the recorded requests are passed to the
        // test thread through a blocking queue, in arrival order.
        final BlockingQueue<String> asked = new LinkedBlockingQueue<>();
        // Numbers only topic requests from 1; log posts return before it is incremented, so they
        // cannot shift which request fails.
        final AtomicInteger count = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/api/community/pub/pubTopicListByPage")) {
                    return new MockResponse().setResponseCode(404);
                }
                // The body is read and recorded before the response is chosen, so every topic
                // request, including the failing one, is queued.
                asked.add(request.getPath() + request.getBody().readUtf8());
                // the first ask for the second page fails
                return new MockResponse().setBody(count.incrementAndGet() == 2 ? "{\"status\":0}" : page);
            }
        });
        TribeTopicDetailActivity activity = Robolectric.buildActivity(TribeTopicDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TribeTopicDetailActivity.class)
                        .putExtra("aid", "9001").putExtra("local", "bj")).setup().get();
        // The adapter is cast so that its footer state can be polled below.
        TribeTopicDetailAdapter adapter = (TribeTopicDetailAdapter) ((RecyclerView) activity.findViewById(R.id.rv_topic)).getAdapter();
        // The first topic request asks for page 1; poll returns null after 5 s, and the call on it
        // would then throw.
        assertTrue(asked.poll(5, TimeUnit.SECONDS).contains("pagenum=1"));
        // Each round waits up to 5 s for the footer to show FINISH and then scrolls to the end;
        // the first onLoadMore asks for page 2, which fails, and the second asks for it again.
        for (int i = 0; i < 2; i++) {
            long end = System.currentTimeMillis() + 5000;
            // Writing the comparison as Integer.valueOf(...).equals(...) makes a null footer state
            // compare false instead of throwing.
            while (!Integer.valueOf(FooterViewHolder.FINISH).equals(adapter.getFeedFooter()) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // the list is scrolled to its end
            activity.onLoadMore();
        }

        // The second recorded topic request is the failed ask for page 2, and the third is the
        // repeated one.
        assertTrue(asked.poll(5, TimeUnit.SECONDS).contains("pagenum=2"));
        String again = asked.poll(5, TimeUnit.SECONDS);
        assertTrue(again, again.contains("pagenum=2"));
    }
}
