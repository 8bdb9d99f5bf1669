/*
 * Tests the privacy page's personalised-recommendation switch with touch events sent as a down and
 * up pair. The first test queues one server answer and taps while the switch is saved off. It
 * checks the POST that is sent, then waits until the saved value turns on. The second test saves
 * the switch on, so a tap shows a dialog. It cancels that dialog and expects a second tap to show
 * a new one. tearDown flushes the action log to the mock server before restoring the statics it
 * changed.
 */
package com.dortefen.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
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
 * Turning personalised recommendation on asks the server, and the state the server answers
 * is the one kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPrivacyActivityTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Captured before a test changes the static API domain.
     */
    private final String previousApiDomain = WubaSettingCommon.HTTP_API_DOMAIN;

    @After
    public void tearDown() throws Exception {
        // The answer for the action-log upload. In the first test it comes after the answer the
        // switch call already used.
        server.enqueue(new MockResponse().setBody("ok"));
        String previous = ActionLogUtils.UPLOAD_URL;
        ActionLogUtils.UPLOAD_URL = server.url("/api/log/actionlog").toString();
        try {
            ActionLogUtils.startSendLog(RuntimeEnvironment.getApplication());
            // Waits up to 5 s; the result is not checked.
            server.takeRequest(5, TimeUnit.SECONDS);
        } finally {
            WubaSettingCommon.HTTP_API_DOMAIN = previousApiDomain;
            ActionLogUtils.UPLOAD_URL = previous;
            server.shutdown();
        }
    }

    /**
     * Sends a down at (1,1) and an up 50 ms later, so the view handles a real touch.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void switchingOnKeepsTheStateTheServerAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The single answer queued for the switch call.
        server.enqueue(new MockResponse().setBody("{\"recStatus\":\"0\"}"));
        server.start();
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(context).build());
        // Saved off, so the tap turns recommendation on. The test expects the request to go out
        // straight away, with no dialog to handle.
        WubaPersistentUtils.savePersanalRecommendSwitch(context, false);

        SettingPrivacyActivity activity = Robolectric.buildActivity(SettingPrivacyActivity.class).setup().get();
        tap(activity.findViewById(R.id.personalizedRecommend));

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        // The change is sent as a POST whose form body carries recStatus=0.
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath(), request.getPath().startsWith("/api/user/recommendswitch"));
        assertTrue(request.getBody().readUtf8().contains("recStatus=0"));

        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s until the saved switch turns on after the answer is handled.
        while (!WubaPersistentUtils.getPersanalRecommendSwitch(context) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(WubaPersistentUtils.getPersanalRecommendSwitch(context));
    }

    @Test
    public void cancellingTheSwitchOffDialogShowsTheSwitchOnAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Saved on, so a tap asks to switch off, which shows a dialog. This test makes no server
        // call.
        WubaPersistentUtils.savePersanalRecommendSwitch(context, true);

        SettingPrivacyActivity activity = Robolectric.buildActivity(SettingPrivacyActivity.class).setup().get();
        View recommend = activity.findViewById(R.id.personalizedRecommend);
        tap(recommend);
        // ShadowDialog keeps the most recently shown dialog.
        android.app.Dialog first = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(first);
        // cancel() takes the dialog's cancel path rather than a button; the idle that follows
        // delivers what it posts.
        first.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // The switch shows on again, so the next tap asks to switch off once more.
        tap(recommend);
        android.app.Dialog second = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A different dialog that is showing proves the second tap again asked to switch off. That
        // means cancelling put the switch back on.
        assertTrue(second != first && second.isShowing());
    }
}
