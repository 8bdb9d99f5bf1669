/*
 * Tests the push switch against a MockWebServer whose dispatcher sorts requests by path.
 * Push-setting calls take answers in order from a queue, and every other request gets "ok". The
 * test queues a refusal and then an acceptance, and taps the hot-recommend switch twice with real
 * touch events. After each tap it takes the next push-setting request, skipping any others. It
 * then polls the looper until the toast or the saved value shows the outcome. tearDown flushes the
 * action log to the same server before restoring the statics.
 */
package com.dortefen.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.MorePushDataUtils;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A push switch is kept only once the server accepts it; a refused change flips the switch
 * back and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {

    /**
     * A new server per test instance, shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /** Answers for the push-setting calls, in order; the booted app's own posts (action log) get "ok". */
    private final LinkedBlockingQueue<MockResponse> settingAnswers = new LinkedBlockingQueue<>();
    /**
     * Captured at construction, before the test changes the static.
     */
    private final String previousApiDomain = WubaSettingCommon.HTTP_API_DOMAIN;

    @After
    public void tearDown() throws Exception {
        // The dispatcher answers the flushed action log with "ok".
        String previous = ActionLogUtils.UPLOAD_URL;
        ActionLogUtils.UPLOAD_URL = server.url("/api/log/actionlog").toString();
        try {
            ActionLogUtils.startSendLog(RuntimeEnvironment.getApplication());
            // Takes whatever request comes next, which may be an earlier one; its result is not
            // checked.
            server.takeRequest(5, TimeUnit.SECONDS);
        } finally {
            WubaSettingCommon.HTTP_API_DOMAIN = previousApiDomain;
            ActionLogUtils.UPLOAD_URL = previous;
            server.shutdown();
        }
    }

    /** The next push-setting request (the app's action-log posts are passed over). */
    private RecordedRequest takeSetting() throws InterruptedException {
        // One 5 s deadline covers every turn of the loop, and each take waits only for the time
        // left. Skipped requests therefore never stretch the wait. Example: if an action-log post
        // arrives after 1.2 s, the next take waits about 3.8 s.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = server.takeRequest(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            // null means time ran out and is passed back. A /api/push/setting path ends the
            // search, and any other request is dropped.
            if (request == null || request.getPath().startsWith("/api/push/setting")) {
                return request;
            }
        }
        // Reached when the deadline passes just after a skipped request.
        return null;
    }

    /**
     * Sends a down at (1,1) and an up 50 ms later, so the view goes through its own touch handling
     * rather than performClick.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Idles the main looper and sleeps 20 ms between checks, for up to 5 s. It never fails by
     * itself, so an assertion must follow.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void hotRecommendIsKeptOnlyWhenTheServerAccepts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        // The first push-setting call gets infocode 100001 and the second gets 000000; the test
        // treats these as refused and accepted.
        settingAnswers.add(new MockResponse().setBody("{\"infocode\":\"100001\",\"infotext\":\"busy\"}"));
        settingAnswers.add(new MockResponse().setBody("{\"infocode\":\"000000\",\"infotext\":\"ok\"}"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/api/push/setting")) {
                    MockResponse answer = settingAnswers.poll();
                    // Once the queue is empty, any further setting call gets a 404.
                    return answer != null ? answer : new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setBody("ok");
            }
        });
        server.start();
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
        NetWorkFactory.initialize(app);
        // Saved on, so the first tap asks to switch off.
        MorePushDataUtils.saveHotRecommend(true);

        SettingMainActivity activity = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        View hotRecommend = activity.findViewById(R.id.hotRecommend);

        tap(hotRecommend);
        RecordedRequest refused = takeSetting();
        assertNotNull(refused);
        assertTrue(refused.getPath(), refused.getPath().startsWith("/api/push/setting"));
        // hotrecommend=0 may travel in the query string or the form body, so both are searched
        // together.
        assertTrue((refused.getPath() + refused.getBody().readUtf8()).contains("hotrecommend=0"));
        // The toast appears only once the answer is handled, so the test waits for it before
        // reading its text.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.setting_failed_tip), ShadowToast.getTextOfLatestToast());
        // Still on after the refusal.
        assertTrue(MorePushDataUtils.getHotRecommend());

        // The switch was put back on, so the next tap asks to switch off again.
        tap(hotRecommend);
        // The second request gets the accepting answer; the loop below waits until the saved value
        // turns off.
        assertNotNull(takeSetting());
        await(() -> !MorePushDataUtils.getHotRecommend());
        assertFalse(MorePushDataUtils.getHotRecommend());
    }
}
