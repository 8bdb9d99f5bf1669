/*
 * Writes two action logs and sends them, then checks that one form POST reaches the server's
 * actionlog path with both logs in a JSON array, and that a second send posts nothing. setUp
 * empties ActionLogUtils's private static store by reflection and deletes the pending log file
 * under the application's files folder. It also points the API domain at the MockWebServer and
 * builds the network engine through RxDataManager.prepareNet. All of this happens before any log
 * is written, so the batch holds only this test's two logs.
 */
package com.dortefen.actionlog.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.rx.RxDataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ActionLogUtilsTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // Start from an empty store: other tests' pages write action logs too, into the store
        // made with the first test application's files folder.
        java.lang.reflect.Field store = ActionLogUtils.class.getDeclaredField("sStore");
        // setAccessible lets the private field be written. The null target works because the field
        // is static.
        store.setAccessible(true);
        store.set(null, null);
        new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "actionlog/pending.log").delete();
        // The whole API domain becomes the mock server's root URL, so the upload lands on the
        // server and its path can be checked.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void logsAreKeptAndSentInOneBatch() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        ActionLogUtils.writeActionLogNC(RuntimeEnvironment.getApplication(), "main", "openclient");
        HashMap<String, Object> map = new HashMap<>();
        map.put("tab", "car");
        ActionLogUtils.writeActionLogWithMap(RuntimeEnvironment.getApplication(), "list", "searchicon", "1,29", map, "bj", "new");
        ActionLogUtils.startSendLog(RuntimeEnvironment.getApplication());

        // Waits up to five seconds, because the send may finish after startSendLog returns.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/log/actionlog", request.getPath());
        String form = request.getBody().readUtf8();
        assertTrue(form, form.startsWith("logs="));
        // substring(5) drops the five characters of "logs=". The rest is URL-decoded and parsed as
        // a JSON array whose order the asserts expect to match the write order.
        JSONArray logs = new JSONArray(URLDecoder.decode(form.substring(5), "UTF-8"));
        assertEquals(2, logs.length());
        JSONObject first = logs.getJSONObject(0);
        assertEquals("main", first.getString("pagetype"));
        assertEquals("openclient", first.getString("actiontype"));
        JSONObject second = logs.getJSONObject(1);
        assertEquals("1,29", second.getString("cate"));
        assertEquals("car", second.getJSONObject("map").getString("tab"));
        // params holds the trailing arguments, so index 1 is "new", the one after "bj".
        assertEquals("new", second.getJSONArray("params").getString(1));

        // once sent, the logs are gone: a second send posts nothing
        ActionLogUtils.startSendLog(RuntimeEnvironment.getApplication());
        // takeRequest returns null when nothing arrives within 500 ms, which is what an empty send
        // should give.
        assertEquals(null, server.takeRequest(500, TimeUnit.MILLISECONDS));
    }
}
