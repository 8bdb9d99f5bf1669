/*
 * Drives the device-id SDK end to end against a MockWebServer. Its dispatcher answers each SDK
 * path with JSON encrypted by CryptoStore under that endpoint's own app key, plus a plain time
 * reply. initAndWait registers an UpdateListener, starts the SDK either through the launch helper
 * or directly, and polls for the first update. Each test overwrites the SDK's static server host
 * and time servers; tearDown restores both and removes the listener.
 */
package com.dortefen.xxzl.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.dortefen.application.DeviceIdSdkHelper;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.xxzl.deviceid.crypto.CryptoStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdSDKTest {

    /**
     * Path prefix of every SDK endpoint; SERVER_HOST is set to the server URL with this path.
     */
    private static final String API = "/api/v2/sdk";
    private final MockWebServer server = new MockWebServer();
    /**
     * The SDK's static values from before any test changes them, restored in tearDown.
     */
    private final String host = DeviceIdSDK.SERVER_HOST;
    private final String[] timeServers = DeviceIdSDK.TIME_SERVERS;
    private UpdateListener listener;

    @After
    public void tearDown() throws Exception {
        DeviceIdSDK.removeUpdateListener(null, listener);
        DeviceIdSDK.SERVER_HOST = host;
        DeviceIdSDK.TIME_SERVERS = timeServers;
        server.shutdown();
    }

    /** The answer encrypted as the server does, with the key of the request it answers. */
    private static MockResponse answer(String appKey, JSONObject json) {
        // A fresh store keyed with the endpoint's app key; the test decrypts the token request
        // with the same kind of store.
        CryptoStore crypto = new CryptoStore();
        crypto.setKey(appKey);
        return new MockResponse().setBody(new Buffer().write(crypto.encrypt(json.toString().getBytes(StandardCharsets.UTF_8))));
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("data", data);
    }

    /**
     * Replies are chosen by exact path, so any other path or a query string gets 404. The config
     * reply comes from the test, while the fingerprint, token, report and timer replies always
     * succeed.
     */
    private void serve(final JSONObject configAnswer, final String cid) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                try {
                    switch (path) {
                        case "/time":
                            // Plain JSON, not encrypted; its t value must reappear as the token
                            // request's timestamp.
                            return new MockResponse().setBody("{\"data\":{\"t\":\"1700000000000\"}}");
                        case API + "/aos/getconf":
                            return answer("CONFIG_APP_KEY", configAnswer);
                        case API + "/getfp":
                            return answer("FINGERPRINT_APP_KEY", ok(new JSONObject().put("xxzl_cid", cid)));
                        case API + "/gettoken":
                            return answer("TOKEN_APP_KEY", ok(new JSONObject().put("xxzl_deviceid", "dev-1")
                                    .put("xxzl_sid", "sid-1").put("xxzl_smartid", "smart-1")));
                        case API + "/aos/report":
                            return answer("REPORT_APP_KEY", ok(new JSONObject()));
                        case API + "/aos/timer":
                            return answer("TIMER_APP_KEY", ok(new JSONObject()));
                    }
                } catch (Exception e) {
                    // JSON building errors become unchecked, since dispatch cannot throw checked
                    // ones.
                    throw new IllegalStateException(e);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set after start, because url needs the server's port.
        DeviceIdSDK.SERVER_HOST = server.url(API).toString();
    }

    /**
     * Returns {deviceId, error} from the first update, or null if none came within 200 polls of 50
     * ms (about ten seconds). Each poll drains the main looper so a posted update is delivered.
     */
    private String[] initAndWait(boolean throughLaunchHelper) throws Exception {
        final AtomicReference<String[]> result = new AtomicReference<>();
        listener = new UpdateListener() {
            @Override
            public void onUpdate(String deviceId, String error) {
                result.set(new String[]{deviceId, error});
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        DeviceIdSDK.addUpdateListener(context, listener);
        if (throughLaunchHelper) {
            DeviceIdSdkHelper.getInstance().init(context, DeviceIdSdkHelper.TYPE_PAGE_LAUNCH);
        } else {
            DeviceIdSDK.init(context, "app-key", "uid-1");
        }
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void launchInitFetchesConfigThenFingerprintAndTokenAndHandsTheIdsOn() throws Exception {
        String key = Base64.encodeToString(new byte[16], Base64.NO_WRAP);
        // nanoTime makes the cid unique to this run, so a value left in the static login params by
        // an earlier run cannot pass the check.
        String cid = "cid-" + System.nanoTime();
        serve(ok(new JSONObject().put("configmd5", "md5-1").put("ak", "ak-1")
                .put("keys", new org.json.JSONArray().put(key))), cid);
        // One time server, the mock's /time path, so the token timestamp comes from that reply.
        DeviceIdSDK.TIME_SERVERS = new String[]{server.url("/time").toString()};

        String[] result = initAndWait(true);

        assertEquals("dev-1", result[0]);
        assertNull(result[1]);
        // The launch helper's cid listener hands the new cid to the login requests.
        assertEquals(cid, LoginConfig.reqExtendParams.get("xxzl_cid"));
        assertEquals("sid-1", DeviceIdSDK.getXxxzlSId(null));
        // The whole chain, in order; the report and timer follow the update.
        List<String> api = new ArrayList<>();
        RecordedRequest token = null;
        RecordedRequest r;
        // Reads requests until the timer request or a five-second gap. The timer request ends the
        // loop and is not listed, and paths outside the API prefix, such as /time, are skipped.
        while ((r = server.takeRequest(5, TimeUnit.SECONDS)) != null && !r.getPath().endsWith("/aos/timer")) {
            if (r.getPath().startsWith(API)) {
                api.add(r.getMethod() + " " + r.getPath().substring(API.length()));
            }
            if (r.getPath().endsWith("/gettoken")) {
                token = r;
            }
        }
        // r is null only if the loop timed out before the timer request arrived.
        assertNotNull("no timer request", r);
        assertEquals(Arrays.asList("POST /aos/getconf", "POST /getfp", "POST /gettoken", "POST /aos/report"), api);
        // The token request carries what the config answer handed in, stamped with the network time.
        CryptoStore crypto = new CryptoStore();
        crypto.setKey("TOKEN_APP_KEY");
        JSONObject body = new JSONObject(new String(crypto.decrypt(token.getBody().readByteArray()), StandardCharsets.UTF_8));
        assertEquals("md5-1", body.getString("configmd5"));
        assertEquals("ak-1", body.getString("ak"));
        assertEquals("1700000000000", body.getString("timestamp"));
        assertEquals(cid, body.getString("cid"));
    }

    @Test
    public void refusedConfigEndsTheUpdateWithTheServersReasonAndSendsNothingElse() throws Exception {
        serve(new JSONObject().put("code", 1001).put("msg", "appkey refused"), "cid-2");
        // An empty time server list leaves the config fetch as the only request the test allows.
        DeviceIdSDK.TIME_SERVERS = new String[0];

        String[] result = initAndWait(false);

        // The error carries the msg field of the refused config reply.
        assertEquals("appkey refused", result[1]);
        assertEquals(1, server.getRequestCount());
    }
}
