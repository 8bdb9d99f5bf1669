/*
 * Checks that NetInterceptor records a call in NetDatabase while the caller still receives the
 * whole response body. The call runs on a single-thread executor, and the test blocks on its
 * result. The recorded rows are then read through the DAO's LiveData, which the test observes
 * forever and receives by idling the main looper. Rows are filtered by this call's URL before the
 * count, code, method and formatted response info are asserted.
 */
package com.dortefen.monitorsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Observer;

import com.dortefen.commons.AppEnv;
import com.dortefen.monitorsdk.data.NetData;
import com.dortefen.monitorsdk.data.NetDatabase;
import com.dortefen.monitorsdk.okhttp.NetInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class NetInterceptorTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void callIsRecordedAndCallerStillReadsTheBody() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"infocode\":\"0\"}"));
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new NetInterceptor(RuntimeEnvironment.getApplication())).build();
        final String url = server.url("/api/list?page=1").toString();
        // The synchronous execute runs on a worker thread, and get() waits for the body string.
        String body = Executors.newSingleThreadExecutor().submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                return response.body().string();
            }
        }).get();
        // The body must match what was served exactly: the interceptor reading the response has to
        // leave it readable for the caller.
        assertEquals("{\"infocode\":\"0\"}", body);

        // One-element array, so the anonymous observer can store the list it receives.
        final List<NetData>[] rows = new List[1];
        NetDatabase.getInstance(RuntimeEnvironment.getApplication()).getNetDataDao().getAll()
                .observeForever(new Observer<List<NetData>>() {
                    @Override
                    public void onChanged(List<NetData> list) {
                        rows[0] = list;
                    }
                });
        // LiveData delivers to observers on the main thread, so the main looper is idled up to 100
        // times, 20 ms apart, until the query result arrives.
        for (int i = 0; i < 100 && rows[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(rows[0]);
        // Other tests' calls may be in the same database: look at this call's rows only.
        List<NetData> mine = new java.util.ArrayList<>();
        for (NetData row : rows[0]) {
            if (url.equals(row.getUrl())) {
                mine.add(row);
            }
        }
        assertEquals(1, mine.size());
        NetData data = mine.get(0);
        assertEquals(url, data.getUrl());
        assertEquals(200, data.getCode());
        assertEquals("GET", data.getMethod());
        // The recorded info is pretty-printed, with a space after the colon unlike the compact
        // served body; the assertion message prints the whole info on failure.
        assertTrue(data.getResponseInfo(), data.getResponseInfo().contains("\"infocode\": \"0\""));
    }
}
