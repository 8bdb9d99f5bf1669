/*
 * Drives FeedbackActivity from start to finish against one MockWebServer that serves both the
 * feedback post and the action-log upload. The test sets up preferences, the app helper and
 * JumpSDK with the wbmain scheme, queues the reply, starts the server, points HTTP_API_DOMAIN at
 * it and prepares the network layers. Only then does it resolve the route to an intent. A badly
 * formed contact number gives a toast, while a valid one is posted and the page finishes once the
 * main looper has run the reply. tearDown reuses the server to flush logs and restores both static
 * URLs.
 */
package com.dortefen.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The feedback page (route core/feedback) checks the form, posts the message and the
 * contact, and closes once the server accepted it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Both values are captured when the test instance is built, before the test changes them, so
     * tearDown can put them back.
     */
    private final String previousApiDomain = WubaSettingCommon.HTTP_API_DOMAIN;
    private final String previousUploadUrl = ActionLogUtils.UPLOAD_URL;

    @After
    public void tearDown() throws Exception {
        // A second reply, separate from the one used by the feedback post, for the log upload.
        server.enqueue(new MockResponse().setBody("ok"));
        // Logs go to the same server the test used, so no upload leaves the machine.
        ActionLogUtils.UPLOAD_URL = server.url("/api/log/actionlog").toString();
        try {
            ActionLogUtils.startSendLog(RuntimeEnvironment.getApplication());
            server.takeRequest(5, TimeUnit.SECONDS);
        } finally {
            WubaSettingCommon.HTTP_API_DOMAIN = previousApiDomain;
            ActionLogUtils.UPLOAD_URL = previousUploadUrl;
            server.shutdown();
        }
    }

    @Test
    public void formIsCheckedThenPostedAndThePageCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        // This is the reply the page gets for its post; the test expects the page to close after
        // receiving it.
        server.enqueue(new MockResponse().setBody("{\"infocode\":\"0\",\"infotext\":\"ok\"}"));
        server.start();
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
        NetWorkFactory.initialize(app);

        // The route is resolved only after JumpSDK has been set up with the wbmain scheme, and the
        // resulting intent must point at FeedbackActivity.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/core/feedback");
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.FeedbackIssueEdit)).setText("列表打不开");
        ((EditText) activity.findViewById(R.id.FeedbackNumberEdit)).setText("138-0000");
        // "138-0000" is rejected with the correct-number toast; the first request taken below must
        // carry the valid number that is set afterwards.
        activity.findViewById(R.id.FeedbackButton).performClick();
        assertEquals(app.getString(R.string.feedback_toast_correct_number), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.FeedbackNumberEdit)).setText("13800000000");
        activity.findViewById(R.id.FeedbackButton).performClick();
        // Waits up to 5 s and returns null on timeout, which the next assertion turns into a
        // failure.
        RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(post);
        assertTrue(post.getPath(), post.getPath().startsWith("/api/user/leaveword/"));
        String body = post.getBody().readUtf8();
        // The contact number entered by the user appears in the request body as the contact field.
        assertTrue(body, body.contains("contact=13800000000"));

        // The reply is handled off the test thread, so the loop idles the main looper and sleeps
        // for up to 5 s until the page finishes.
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        // After the accepted post, a non-empty toast is the latest one shown.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }
}
