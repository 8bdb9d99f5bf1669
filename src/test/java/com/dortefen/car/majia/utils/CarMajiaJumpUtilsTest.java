/*
 * Checks that the privacy link helper does two things. It starts the common web page on the
 * privacy policy URL, and it records a yinsiclick action log. The log is uploaded on request to a
 * local MockWebServer set as the API domain.
 */
package com.dortefen.car.majia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.jump.JumpSDK;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.rx.RxDataManager;
import com.dortefen.commons.WubaSettingCommon;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarMajiaJumpUtilsTest {

    @Test
    public void privacyLinkLogsTheClickAndOpensThePrivacyPolicyPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            // App context, API domain and the Rx network engine are set before the jump, so the
            // log upload goes through the app's engine to the local server.
            AppEnv.mAppContext = app;
            WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
            RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
            // One queued answer covers the single upload the test waits for.
            server.enqueue(new MockResponse().setBody("ok"));

            CarMajiaJumpUtils.Companion.jumpToPrivacyPage(app);

            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(started);
            assertEquals("com.dortefen.hybrid.CommonWebActivity", started.getComponent().getClassName());
            // The page URL sits in the url field of the JSON protocol extra.
            assertEquals("https://static.portal.example/ucenter/my/html/privacypolicy.html",
                    new JSONObject(started.getStringExtra("protocol")).getString("url"));

            // The click is only stored until startSendLog uploads it. takeRequest waits up to five
            // seconds and returns null if nothing arrives.
            ActionLogUtils.startSendLog(app);
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            // The body is URL-encoded, so it is decoded before searching for the JSON actiontype
            // pair.
            String logs = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
            assertTrue(logs, logs.contains("\"actiontype\":\"yinsiclick\""));
        } finally {
            // Shutdown runs in finally, so a failed assertion does not leave the server running.
            server.shutdown();
        }
    }
}
