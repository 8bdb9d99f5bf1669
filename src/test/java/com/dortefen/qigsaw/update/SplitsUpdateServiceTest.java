/*
 * Runs SplitsUpdateService.onHandleIntent against a MockWebServer that stands in for the split
 * config host. The service first queries the config endpoint, which answers with version 7 and a
 * url back on the same server, then downloads that split list. The test checks both request paths
 * and that the already installed SplitInfoManager now reports version 7 and its activity-to-split
 * mapping. It also checks that 7.json sits in the files dir with no temp file left. setUp and
 * tearDown set and reset process-wide statics around each run.
 */
package com.dortefen.qigsaw.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.WubaSetting;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.rx.RxDataManager;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManager;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** A newer split config from the server is downloaded and becomes the current one. */
@RunWith(RobolectricTestRunner.class)
public class SplitsUpdateServiceTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Started here, before redirectHosts reads its URL.
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // a release build: the engine records no calls for the network monitor
        WubaSetting.IS_RELEASE_PACKGAGE = true;
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
        // the split config host follows the hosts, as the start command points them
        WubaSetting.redirectHosts(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Puts back the statics setUp changed, so later tests in the process see the defaults.
        WubaSetting.IS_RELEASE_PACKGAGE = false;
        WubaSetting.initializeSeverEnv();
        server.shutdown();
        // the split info taken here is the process's: the next test's app makes its own, as at a start
        Field instance = SplitInfoManagerService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void newerSplitConfigIsDownloadedAndApplied() throws Exception {
        // The manager is installed before the service runs, so the test can read what the service
        // applied to it.
        SplitInfoManager manager = SplitInfoManagerService.install(RuntimeEnvironment.getApplication());
        // Responses are served in the order queued: first the config answer naming version 7 and
        // its url, then the split list that url returns.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"splitInfoVersion\":\"7\",\"url\":\""
                + server.url("/splits/7.json") + "\"}"));
        server.enqueue(new MockResponse().setBody("{\"splits\":[{\"splitName\":\"car\",\"url\":\"http://127.0.0.1/car.apk\","
                + "\"activities\":[\"com.dortefen.car.activity.CarDetailActivity\"]}]}"));

        SplitsUpdateService service = Robolectric.buildService(SplitsUpdateService.class).create().get();
        // Called directly, so the whole update runs on the test thread before the assertions.
        service.onHandleIntent(null);

        // Only the path prefix is fixed; the query string is not checked.
        assertTrue(server.takeRequest().getPath().startsWith("/qigsaw/cutPackage/getSplitConfig?"));
        assertEquals("/splits/7.json", server.takeRequest().getPath());
        assertEquals("7", manager.getCurrentSplitInfoVersion());
        assertEquals("car", manager.getSplitNameForActivity("com.dortefen.car.activity.CarDetailActivity"));
        File config = new File(service.getFilesDir(), "7.json");
        assertTrue(config.isFile());
        // No .tmp file with the config's name remains beside it.
        assertTrue(!new File(config.getPath() + ".tmp").exists());
    }
}
