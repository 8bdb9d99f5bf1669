/*
 * Tests WXAuthImpl, injected into LoginSdk, under Robolectric where no WeChat client exists. setUp
 * points the hosts at a local server, and each test then registers the SDK with a fresh
 * WXAuthImpl. tearDown clears the registration before stopping the server. One test calls
 * WXAuth.auth and expects code 4 with the caller's tag echoed back. The other opens
 * WXCallbackEntryActivity with an intent carrying no WeChat extras and expects it to finish.
 */
package com.dortefen.loginsdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WXAuthImplTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // LoginSdk.register fetches the login config: served on loopback
        server.start();
        WubaSettingCommon.initHosts(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Registering null removes the injected auth, so it does not leak into other test classes.
        LoginSdk.register(null, null);
        server.shutdown();
    }

    @Test
    public void loginWithoutWeChatClientReportsNotInstalled() {
        LoginSdk.register(RuntimeEnvironment.getApplication(), new LoginSdk.LoginConfig()
                .injectWxAuth(new WXAuthImpl(RuntimeEnvironment.getApplication(), "wx_test_key")));
        final Object[] result = new Object[2];
        WXAuth.auth("login", (code, wxCode, tag) -> {
            result[0] = code;
            result[1] = tag;
        });
        assertEquals(4, result[0]);
        assertEquals("login", result[1]);
    }

    @Test
    public void entryPageOpenedWithoutWeChatDataFinishes() {
        LoginSdk.register(RuntimeEnvironment.getApplication(), new LoginSdk.LoginConfig()
                .injectWxAuth(new WXAuthImpl(RuntimeEnvironment.getApplication(), "wx_test_key")));
        WXCallbackEntryActivity activity = Robolectric.buildActivity(WXCallbackEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXCallbackEntryActivity.class)).create().get();
        // create() is enough here: the finish is already requested during onCreate.
        assertTrue(activity.isFinishing());
    }
}
