/*
 * Tests the settings hub against a MockWebServer whose answers are queued with enqueue and served
 * in order. The first test queues a recommend-switch answer and waits for the saved switch to
 * follow it. It then clicks each row and reads the class of the activity started. The second test
 * queues a 500 and records exceptions not caught on the main thread. Both tests change the static
 * API domain. tearDown flushes the action log to the same server, then restores the statics.
 */
package com.dortefen.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.jump.JumpSDK;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.service.UpgradeApkService;
import com.dortefen.utils.PreferencesContextUtils;
import com.dortefen.utils.WubaPersistentUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The settings hub takes the recommendation switch from the server and opens the message
 * settings, the refresh reminder, the privacy page and (by route core/about) the about page;
 * its update row asks the upgrade service.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMainActivityTest {

    /**
     * A new server per test instance; each request takes the next queued answer.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Read when the instance is built, before a test changes the static, so tearDown can restore
     * it.
     */
    private final String previousApiDomain = WubaSettingCommon.HTTP_API_DOMAIN;

    @After
    public void tearDown() throws Exception {
        // The answer for the action-log upload below, queued after the answers the test has used.
        server.enqueue(new MockResponse().setBody("ok"));
        String previous = ActionLogUtils.UPLOAD_URL;
        // Points the upload at this server only for this flush; the old URL comes back in finally.
        ActionLogUtils.UPLOAD_URL = server.url("/api/log/actionlog").toString();
        try {
            ActionLogUtils.startSendLog(RuntimeEnvironment.getApplication());
            // Waits up to 5 s so the upload ends before shutdown. A null result (nothing sent) is
            // not checked.
            server.takeRequest(5, TimeUnit.SECONDS);
        } finally {
            // In finally, so the statics are put back even when the flush throws.
            WubaSettingCommon.HTTP_API_DOMAIN = previousApiDomain;
            ActionLogUtils.UPLOAD_URL = previous;
            server.shutdown();
        }
    }

    /**
     * Clicks one row and returns the class name of the activity it started. Each call removes the
     * intent it reads, so calls in sequence each see their own intent. If a row starts nothing,
     * the getComponent call throws and fails the test.
     */
    private static String next(MoreMainActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void hubSyncsRecommendationAndOpensTheSettingsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        // The single queued answer for the switch query.
        server.enqueue(new MockResponse().setBody("{\"recStatus\":\"1\"}"));
        server.start();
        // Every API request now goes to the mock server; the trailing slash comes from
        // server.url("/").
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
        // Saved true before the page starts, so a change to false can only come from handling the
        // server answer.
        WubaPersistentUtils.savePersanalRecommendSwitch(app, true);

        MoreMainActivity activity = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
        // The page must send its switch query during setup; takeRequest returns null after 5 s
        // without one.
        RecordedRequest query = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(query);
        assertTrue(query.getPath(), query.getPath().startsWith("/api/user/recommendswitch"));
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s while the answer is applied on the main thread.
        while (WubaPersistentUtils.getPersanalRecommendSwitch(app) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(WubaPersistentUtils.getPersanalRecommendSwitch(app));

        assertEquals(SettingMainActivity.class.getName(), next(activity, R.id.more_main_item_setting));
        assertEquals(RefreshAlarmActivity.class.getName(), next(activity, R.id.more_main_item_refresh_alarm));
        assertEquals(SettingPrivacyActivity.class.getName(), next(activity, R.id.more_main_item_privacy));
        // The about page is compared by its class name as a string rather than a class literal.
        assertEquals("com.dortefen.activity.more.CopyrightActivity", next(activity, R.id.more_main_item_about));

        // The build turns the update check on, so the row shows; a tap asks the upgrade service
        View check = activity.findViewById(R.id.more_main_item_checkupdate);
        assertEquals(View.VISIBLE, check.getVisibility());
        // Clears services already started, so the next one read comes from this tap.
        shadowOf(app).clearStartedServices();
        check.performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpgradeApkService.class.getName(), service.getComponent().getClassName());
        // The update row sends work_style 1; 0 is only getIntExtra's fallback when the extra is
        // missing.
        assertEquals(1, service.getIntExtra("work_style", 0));
    }

    /** A failed switch request leaves the saved switch as it was and the hub usable. */
    @Test
    public void failedSwitchRequestKeepsTheHubOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        // A 500 with a non-JSON body makes the switch request fail.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("busy"));
        server.start();
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
        // Saved true, so the test can check that the failure leaves it unchanged.
        WubaPersistentUtils.savePersanalRecommendSwitch(app, true);

        // on a phone an exception nobody catches on the main thread ends the app
        final Throwable[] crash = new Throwable[1];
        // The old handler is restored in finally, so later code keeps the usual handler.
        Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();
        // Records the throwable instead of ending the run. The one-slot array lets the lambda
        // store a value the test reads afterwards.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        MoreMainActivity activity;
        try {
            activity = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
            // Confirms the request was sent, so the checks below follow a failed answer and not
            // the absence of a request.
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
            // There is no state to wait for, so the looper is idled for a fixed 1 s to let the
            // failure be delivered.
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(previous);
        }
        assertNull("the app crashed", crash[0]);
        assertTrue(WubaPersistentUtils.getPersanalRecommendSwitch(app));
        // The hub still opens its pages after the failed request.
        assertEquals(SettingMainActivity.class.getName(), next(activity, R.id.more_main_item_setting));
    }
}
