/*
 * Tests ABRequestService against a mock routing-table endpoint, with CoreABHandler as the shared
 * result. setUp points the hosts and Rx network at a MockWebServer, creates a BatchIntentService
 * to host ABRequestService, and clears the handler. tearDown clears it again, so no test sees
 * another's table. An intent with "type" 2 fetches the table, and "type" 1 reads the stored copy
 * back. A reply with code 1 must not change the table.
 */
package com.dortefen.trade.api.transfer.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ABRequestServiceTest {

    private MockWebServer server;
    private Service service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        server = new MockWebServer();
        server.start();
        WubaSettingCommon.initHosts(server.url("/").toString());
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
        // Robolectric creates the service; each ABRequestService below wraps it.
        service = Robolectric.setupService(BatchIntentService.class);
        // CoreABHandler is a singleton, so it is emptied before each test.
        CoreABHandler.getInstance().setData(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CoreABHandler.getInstance().setData(null);
    }

    @Test
    public void fetchedRoutingTableIsServedAndStoredForTheNextStart() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":[{\"mark\":\"search_subcate\",\"layer\":\"L2\",\"experiment\":\"E9\",\"scheme\":\"B\"}]}"));

        Intent intent = new Intent();
        intent.putExtra("type", 2);
        // onHandleIntent is called directly on the test thread rather than through the service
        // queue.
        new ABRequestService(service).onHandleIntent(intent);

        // Waits up to 5 s for the request and returns null if none was made.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/ab/routingtable", request.getPath());
        // The item is found by its "mark" and carries the served scheme "B".
        assertEquals("B", CoreABHandler.getInstance().getItem("search_subcate").getScheme());

        // the next start reads the stored table back (type 1)
        CoreABHandler.getInstance().setData(null);
        Intent readCache = new Intent();
        readCache.putExtra("type", 1);
        // No reply is queued for this call, so the experiment value can only come from the stored
        // table.
        new ABRequestService(service).onHandleIntent(readCache);
        assertEquals("E9", CoreABHandler.getInstance().getItem("search_subcate").getExperiment());
    }

    @Test
    public void failedAnswerLeavesTheTableAlone() throws Exception {
        // The data is well formed, but code 1 marks the answer as failed.
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"data\":[{\"mark\":\"x\",\"scheme\":\"A\"}]}"));

        Intent intent = new Intent();
        intent.putExtra("type", 2);
        new ABRequestService(service).onHandleIntent(intent);
        // Waits for the request to be made before the table is checked.
        server.takeRequest(5, TimeUnit.SECONDS);

        assertNull(CoreABHandler.getInstance().getItem("x"));
    }
}
