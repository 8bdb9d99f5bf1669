/*
 * Runs the single, process-wide UploadFloatWindow.INSTANCE through a publish with no media against
 * a MockWebServer. setUp points the shared HTTP engine and the static API domain at the server and
 * registers the services the publish path uses. Each test queues two responses in order, the token
 * reply and then the publish reply, because MockWebServer hands out queued responses first in,
 * first out. The window takes publish JSON through onAcceptPublishJson and is started with
 * startPublish(false). The test then polls getUploadState, idling the main looper so that
 * main-thread callbacks run, until the state is "SUCCESS" or 10 seconds have passed. Finally it
 * checks the recorded requests and what the window kept from the reply.
 */
package com.dortefen.tribe.floatwindow.window.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.ActionLogServiceImpl;
import com.dortefen.platformserviceimp.AppInfoServiceImpl;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.WubaTribeInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A post without media is published in the background: wbtk first, then the post. */
@RunWith(RobolectricTestRunner.class)
public class UploadFloatWindowTest {
    /**
     * A new server is started for each test and shut down in tearDown.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Gives Robolectric's application a native library folder, as the other tests here do,
        // before the network and service setup.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        // As the host does at start.
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        PlatFormServiceRegistry.registeAppInfoService(AppInfoServiceImpl.class);
        PlatFormServiceRegistry.registeIActionLogService(ActionLogServiceImpl.class);
        // Installs an HTTP engine built from the test application as the one the window's requests
        // go through.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
        // A static base URL, replaced here so that API paths such as /api/community/pub/wbtk reach
        // the mock server.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        // Sets the tribe module's static application context to the Robolectric application.
        WubaTribeInitializer.applicationContext = app;
    }

    @After
    public void tearDown() throws Exception {
        // the window is one for the process: its net receiver is let go while this test's app has it
        UploadFloatWindow.INSTANCE.dismissWithRelease();
        // The server is shut down only after the window has been released.
        server.shutdown();
    }

    @Test
    public void postWithoutMediaIsPublishedWithItsWbtk() throws Exception {
        // The first queued response answers the token request with tk1, which the publish body
        // must then carry.
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":{\"wbtk\":\"tk1\"}}"));
        // The second queued response answers the publish with aid 77 and a jump action, both of
        // which the window is expected to keep.
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"message\":\"ok\",\"data\":{\"aid\":\"77\","
                + "\"code\":\"00000\",\"jumpAction\":\"wbmain://jump/core/tribeDetail?aid=77\",\"forceWeb\":false,"
                + "\"returnType\":0}}"));
        // Supplies logData with a page type and params, and publishData with all media fields
        // empty plus a title.
        UploadFloatWindow.INSTANCE.onAcceptPublishJson("{\"logData\":{\"pageType\":\"publish\","
                + "\"paramsJson\":{\"bl_source\":\"home\"}},\"publishData\":{\"pics\":\"\",\"pictures\":\"\","
                + "\"video\":\"\",\"videoParams\":\"\",\"title\":\"hello\"}}", null, null);

        UploadFloatWindow.INSTANCE.startPublish(false);
        // Waits at most 10 s, idling the main looper and sleeping 20 ms per pass, so a publish
        // that hangs ends the loop instead of the test.
        long end = System.currentTimeMillis() + 10000;
        while (!"SUCCESS".equals(UploadFloatWindow.INSTANCE.getUploadState()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        // Requests come back in arrival order, so the first is the token call; after 5 s without a
        // request, takeRequest returns null and the next line throws.
        RecordedRequest wbtk = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(wbtk.getPath(), wbtk.getPath().startsWith("/api/community/pub/wbtk"));
        RecordedRequest publish = server.takeRequest(5, TimeUnit.SECONDS);
        // Reads the publish body as UTF-8 form text, in which both the token and the title must
        // appear.
        String body = publish.getBody().readUtf8();
        assertTrue(publish.getPath(), publish.getPath().startsWith("/api/community/pub/publish"));
        assertTrue(body, body.contains("wbtk=tk1") && body.contains("title=hello"));
        assertEquals("SUCCESS", UploadFloatWindow.INSTANCE.getUploadState());
        assertEquals("wbmain://jump/core/tribeDetail?aid=77", UploadFloatWindow.INSTANCE.getJumpAction());
        // The window's log params take bl_infoid from the aid in the publish reply.
        assertEquals("77", UploadFloatWindow.INSTANCE.getLogParams().getBl_infoid());
    }

    @Test
    public void postWithoutLogParamsIsPublished() throws Exception {
        // The publish reply here has no jump action, and the publish JSON below has no logData, so
        // only reaching SUCCESS is checked.
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":{\"wbtk\":\"tk1\"}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"message\":\"ok\",\"data\":{\"aid\":\"78\",\"code\":\"00000\"}}"));
        UploadFloatWindow.INSTANCE.onAcceptPublishJson("{\"publishData\":{\"pics\":\"\",\"pictures\":\"\","
                + "\"video\":\"\",\"videoParams\":\"\",\"title\":\"hi\"}}", null, null);

        UploadFloatWindow.INSTANCE.startPublish(false);
        long end = System.currentTimeMillis() + 10000;
        while (!"SUCCESS".equals(UploadFloatWindow.INSTANCE.getUploadState()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals("SUCCESS", UploadFloatWindow.INSTANCE.getUploadState());
    }
}
