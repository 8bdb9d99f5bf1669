/*
 * Serves the passport endpoints from a MockWebServer whose dispatcher logs every request as path
 * plus body. Config paths get a config JSON and every other path gets a generic success. initHosts
 * points the SDK at the server before register triggers the config fetch. The test then checks the
 * parsed values, that a refetch is skipped, and that a later code request carries the config's
 * did.
 */
package com.dortefen.loginsdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The login config fetched at LoginSdk.register: its texts, refresh interval and device id apply,
 * a second fetch within the interval is skipped, and later passport requests carry the device id.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write because the dispatcher adds entries from server threads while the test
     * iterates.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                requests.add(request.getPath() + " " + body);
                if (request.getPath().startsWith("/passport/config")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"did\":\"D-77\","
                            + "\"apptips\":{\"PwdTip\":\"密码规则X\"},\"other\":{\"ConfigRefreshIntervalTime\":60}}}");
                }
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"tokencode\":\"t\"}}");
            }
        });
        server.start();
        // Must run before LoginSdk.register, whose config fetch would otherwise go to another
        // host.
        WubaSettingCommon.initHosts(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * 40 rounds of a 25 ms sleep followed by a main-looper idle, about one second, so network
     * replies and the main-thread callbacks they post complete.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void fetchedConfigAppliesAndItsDeviceIdGoesWithRequests() throws Exception {
        LoginSdk.register(RuntimeEnvironment.getApplication(), new LoginSdk.LoginConfig());
        settle();

        assertEquals("密码规则X", ConfigStore.getString(ConfigKeys.pwdTip));
        // The server's 60 comes back as 60 × 60 × 1000 = 3,600,000, so the interval is taken as
        // minutes and stored in milliseconds.
        assertEquals(60 * 60 * 1000L, ConfigStore.getLong(ConfigKeys.configRefreshIntervalTime));
        // A second fetch right after the first, well inside the one-hour interval, so no second
        // config request should reach the server.
        ConfigStore.fetchAppConfig();
        settle();
        int configFetches = 0;
        for (String r : requests) {
            if (r.startsWith("/passport/config")) {
                configFetches++;
            }
        }
        assertEquals(1, configFetches);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginClient.requestPhoneCodeForLogin(activity, "13900000000");
        settle();
        String codeRequest = requests.get(requests.size() - 1);
        // The last logged request must be getcode with did=D-77 in its form body; the message
        // argument prints the request if the check fails.
        assertTrue(codeRequest, codeRequest.startsWith("/passport/mobile/getcode") && codeRequest.contains("did=D-77"));
    }
}
