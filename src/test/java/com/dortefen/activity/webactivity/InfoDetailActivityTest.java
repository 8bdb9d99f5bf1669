/*
 * Opens InfoDetailActivity through a core/detail route and turns it to the next info. A
 * MockWebServer answers /ershouche/ paths with HTML that echoes the path and anything else with a
 * 404. runDetail adds the two urls and titles as extras, launches the activity and finds the
 * fragment under FRAGMENT_TAG. lastLoaded polls the shadow of the fragment's inner web view until
 * it has loaded a url. Paging stays DISABLED until onPageFinishOperation turns it to BOTH, after
 * which an upward drag must load the second url in the same web view.
 */
package com.dortefen.activity.webactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.htmlcache.HtmlCacheManager;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.views.pager.PullToPageContentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The route core/detail opens the info detail page on the protocol's url; with the list's
 * detail urls the page pages: once the page has finished, pulling up at its bottom turns to the
 * next info, which then loads in the same web view.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {

    @Before
    public void setUp() {
        // Sets the preferences context before each test, ahead of any page that reads preferences.
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    private static InfoDetailFragment fragmentOf(InfoDetailActivity activity) {
        return (InfoDetailFragment) activity.getSupportFragmentManager().findFragmentByTag(InfoDetailActivity.FRAGMENT_TAG);
    }

    @Test
    public void routeOpensTheDetailAndPullingUpTurnsToTheNextInfo() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/ershouche/")) {
                    return new MockResponse().setHeader("Content-Type", "text/html")
                            .setBody("<html><body>" + request.getPath() + "</body></html>");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        try {
            // Run inside try so the server is shut down even when an assertion fails.
            runDetail(server.url("/ershouche/111x.shtml").toString(), server.url("/ershouche/222x.shtml").toString());
        } finally {
            server.shutdown();
        }
    }

    private static String lastLoaded(InfoDetailFragment fragment) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, about 5 seconds. It returns an empty string if
        // nothing was loaded, so a contains check on the result then fails.
        for (int i = 0; i < 250; i++) {
            String url = shadowOf(fragment.getWubaWebView().getSweetWebView()).getLastLoadedUrl();
            if (url != null) {
                return url;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return "";
    }

    private void runDetail(String first, String second) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // as InitApplication does at start: detail pages preload their html through it
        HtmlCacheManager.init(context);
        JumpSDK.init(context, new JumpSDK.Config().setInternalScheme("wbmain"));
        Intent intent = PageTransferManager.getJumpIntentByProtocol(context,
                "wbmain://jump/core/detail?params=" + android.net.Uri.encode(
                        "{\"url\":\"" + first + "\",\"title\":\"详情\",\"pagetype\":\"detail\"}"));
        assertEquals(InfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The list holds full urls, not ids, in paging order: index 0 is the page opened by the
        // route and index 1 the next one.
        intent.putStringArrayListExtra("detail_info_ids", new ArrayList<>(Arrays.asList(first, second)));
        // Titles line up index by index with the urls above.
        intent.putStringArrayListExtra("detail_info_titles", new ArrayList<>(Arrays.asList("大众 速腾", "丰田 卡罗拉")));

        InfoDetailActivity activity = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
        InfoDetailFragment fragment = fragmentOf(activity);
        assertNotNull(fragment);
        // lastLoaded runs twice, once for the failure message and once for the checked value.
        assertTrue(lastLoaded(fragment), lastLoaded(fragment).contains("111x"));

        PullToPageContentView pull = activity.findViewById(R.id.pull_refresh_scrollview);
        assertEquals(PullToPageContentView.Mode.DISABLED, pull.getMode());
        // Called directly to put the page into its finished state; the DISABLED check just before
        // shows paging stays off until this call.
        fragment.onPageFinishOperation();
        assertEquals(PullToPageContentView.Mode.BOTH, pull.getMode());

        // pull up from the bottom of the page past the footer
        long t = SystemClock.uptimeMillis();
        // Down at y=400, then moves from 380 to 0 in 20-pixel steps and up at 0: a 400-pixel
        // upward drag, all stamped with the same time t.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
        // Advances the main looper's clock by two seconds so delayed work posted by the pull, such
        // as its animation, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each pass calls lastLoaded, which itself may poll, until the second url shows up or 250
        // passes end.
        for (int i = 0; i < 250 && !lastLoaded(fragment).contains("222x"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(lastLoaded(fragment), lastLoaded(fragment).contains("222x"));
        // After turning the page, the web view is expected to stay visible.
        assertEquals(android.view.View.VISIBLE, fragment.getWubaWebView().getVisibility());
    }
}
