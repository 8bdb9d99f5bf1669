/*
 * Starts TribeLikeDetailActivity with a post id against a MockWebServer and checks the first liker
 * request and the rows it yields. setUp points the shared HTTP engine and the static API domain at
 * the server, sets up the image loader and registers the platform services. A Dispatcher answers
 * only the like-list path and gives 404 to every other path. After the activity is set up, the
 * test skips action-log requests to reach the list request and waits up to 5 s for the adapter to
 * fill. It then checks that the request carried the post id and page 1, and that the list holds
 * two likers plus a footer.
 */
package com.dortefen.tribe.interacts.like;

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
import com.dortefen.tribe.utils.picture.ImageLoaderUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The likes page of a post asks for the first page of likers and lists them. */
@RunWith(RobolectricTestRunner.class)
public class TribeLikeDetailActivityTest {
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
        // Gives the image loader the application before the activity's rows are created.
        ImageLoaderUtils.setInstance(app);
        // As the host does at start.
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        PlatFormServiceRegistry.registeAppInfoService(AppInfoServiceImpl.class);
        PlatFormServiceRegistry.registeIActionLogService(ActionLogServiceImpl.class);
        // Routes the activity's requests through an engine built from the test application.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
        // Replaces the static base URL so that both the like-list and log requests reach the mock
        // server.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        WubaTribeInitializer.applicationContext = app;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void firstPageOfLikersIsListed() throws Exception {
        // Two likers with follow states 0 and 1 and no tags; log_json is present but empty.
        final String likers = "{\"status\":1,\"data\":{\"log_json\":{},\"list\":["
                + "{\"uid\":\"7\",\"name\":\"liker one\",\"action\":\"\",\"subscribe\":0,\"tag_list\":[]},"
                + "{\"uid\":\"8\",\"name\":\"liker two\",\"action\":\"\",\"subscribe\":1,\"tag_list\":[]}]}}";
        // answers the liker list only: the booted app's own action-log posts land here too
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A Dispatcher answers each request by its path, so the reply does not depend on
                // how many log posts arrive before the list request.
                return request.getPath().startsWith("/api/community/details/likelist")
                        ? new MockResponse().setBody(likers) : new MockResponse().setResponseCode(404);
            }
        });
        // aid 9001 is the value the list request must carry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TribeLikeDetailActivity.class)
                .putExtra("aid", "9001").putExtra("bl_source", "detail");

        // Setting up the activity starts it, which sends the first page request.
        TribeLikeDetailActivity activity = Robolectric.buildActivity(TribeLikeDetailActivity.class, intent)
                .setup().get();
        // takeRequest returns requests in arrival order; the loop drops /api/log/ requests, and a
        // 5 s wait with no request gives null, which fails the getPath check below.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        while (request != null && request.getPath().startsWith("/api/log/")) {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        }
        RecyclerView list = activity.findViewById(R.id.rv_like);
        long end = System.currentTimeMillis() + 5000;
        // Fewer than 3 items means the reply has not yet been bound; each pass idles the main
        // looper so the result is delivered, for at most 5 s.
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertTrue(request.getPath(), request.getPath().startsWith("/api/community/details/likelist"));
        // Joins path and body so the check passes whether the parameters go in the query or in the
        // form body.
        String sent = request.getPath() + request.getBody().readUtf8();
        assertTrue(sent, sent.contains("aid=9001") && sent.contains("pagenum=1"));
        // two likers and the footer row
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
