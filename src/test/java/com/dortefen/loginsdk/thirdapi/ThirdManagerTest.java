/*
 * Drives a WeChat login through LoginClient under Robolectric, with a real WXAuthImpl and no
 * WeChat client on the device. setUp points the SDK hosts at a local MockWebServer, registers
 * LoginSdk with the injected WeChat auth, and then registers a callback that turns each finished
 * login into one string in events. tearDown unregisters that callback and stops the server. The
 * test launches the login, drains the main looper, and then checks the recorded failure and the
 * download prompt.
 */
package com.dortefen.loginsdk.thirdapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.wxapi.WXAuthImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Third-party login: a WeChat login launched through LoginClient goes to ThirdManager;
 * without the WeChat client the user is offered the download and the login ends as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdManagerTest {
    /**
     * Local server that the login hosts point at; it is started in setUp and shut down in
     * tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds one entry per finished login, so the whole list can be compared as one string.
     */
    private final List<String> events = new ArrayList<>();
    private final SimpleLoginCallback callback = new SimpleLoginCallback() {
        @Override
        public void onLogin58Finished(boolean success, String msg, LoginSDKBean bean) {
            // Joins success, message, code and request type with spaces; the test's launch prints
            // as [false <msg> -1 11], where 11 is the request type passed to launch.
            events.add(success + " " + msg + " " + bean.getCode() + " " + bean.getRequestType());
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        // The hosts are set before LoginSdk.register, so the config fetch that register makes
        // stays on loopback.
        WubaSettingCommon.initHosts(server.url("/").toString());
        Application app = RuntimeEnvironment.getApplication();
        LoginSdk.register(app, new LoginSdk.LoginConfig().injectWxAuth(new WXAuthImpl(app, "wx_app")));
        // Registered after the SDK, so the launched login reports here; tearDown removes it so
        // that later tests don't collect its events.
        LoginClient.register(callback);
    }

    @After
    public void tearDown() throws Exception {
        LoginClient.unregister(callback);
        server.shutdown();
    }

    @Test
    public void weChatLoginWithoutTheClientOffersDownloadAndFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument comes back as the bean's request type in the recorded event.
        LoginClient.launch(activity, 11);
        // Runs the work posted to the main thread, so the callback and the dialog have both
        // happened before the asserts.
        ShadowLooper.idleMainLooper();

        assertEquals("[false 未安装微信客户端 -1 11]", events.toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您尚未安装微信，是否现在下载安装", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
    }
}
