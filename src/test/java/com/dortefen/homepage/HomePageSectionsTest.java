/*
 * Runs the home page against a local MockWebServer by pointing the static API home at it, then
 * restoring it after each test. The dispatcher answers the city index call with three sections
 * unless homeDown is set, and answers feed calls with one item for page 1 and an empty list for
 * any other page. Every other path gets a 404. Each test opens the page through open(), which
 * waits until the app bar holds four children. The tests then read the banner at child 1, the news
 * line at 2 and the tab strip at 3.
 */
package com.dortefen.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.dortefen.WubaSetting;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.homepage.feed.FeedFragment;
import com.dortefen.mainframe.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The home page asks for the city's home page data and shows its sections under the
 * header, in their order: the banner, the news line, the feed's tab strip with a feed page for each tab; the
 * answer is cached for the city and shown again when the server cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageSectionsTest {

    private MockWebServer server;
    private String previousHome;
    /**
     * Volatile because the dispatcher reads it on the server's thread while the test thread sets
     * it.
     */
    private volatile boolean homeDown;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // With homeDown set, the city index call falls through to the 404 below, which is
                // how the server failure is simulated.
                if (request.getPath().startsWith("/api/cityindex") && !homeDown) {
                    // Both tab URLs come from server.url, so each feed page the tabs open also
                    // requests this server's /feed path.
                    return new MockResponse().setBody("{\"code\":580200,\"indexver\":\"7\",\"data\":["
                            + "{\"section_banner_ad\":{\"adsinfo\":[{\"imageSrc\":\"https://img.example/b.png\",\"action\":\"\"}]}},"
                            + "{\"section_news\":{\"notifications\":[{\"title\":\"车市快讯\",\"subtitle\":\"降价\",\"action\":\"\"}]}},"
                            + "{\"controller_tab\":[{\"feedtitle\":\"推荐\",\"key\":\"tuijian\",\"url\":\""
                            + server.url("/feed") + "\"},{\"feedtitle\":\"附近\",\"key\":\"fujin\",\"url\":\"" + server.url("/feed") + "\"}]}]}");
                }
                if (request.getPath().startsWith("/feed")) {
                    // Only page 1 carries an item; the empty list for later pages gives the feed
                    // nothing more to add.
                    return new MockResponse().setBody(request.getPath().contains("page=1")
                            ? "{\"code\":580200,\"list\":[{\"type\":\"normal\",\"title\":\"A\",\"jumpaction\":\"{}\"}]}"
                            : "{\"code\":580200,\"list\":[]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // SoLoader's test mode is switched on before Fresco is initialized, so Fresco does not try
        // to load native libraries on the JVM.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        // Gives the app's data directory a real path inside the Robolectric app's files directory.
        AppCommonInfo.sDatadir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        // The static is shared by the whole test run, so its earlier value is kept for tearDown to
        // put back.
        previousHome = WubaSetting.MOBILE_API_HOME;
        WubaSetting.MOBILE_API_HOME = server.url("/api/").toString();
    }

    @After
    public void tearDown() throws Exception {
        WubaSetting.MOBILE_API_HOME = previousHome;
        server.shutdown();
    }

    /**
     * Adds a fresh home page fragment to a new activity and waits for its sections. The reply
     * arrives on another thread, so each round sleeps 20 ms and then idles the main looper to run
     * delivered callbacks, for up to 300 rounds (about 6 s). The page is returned even if four
     * children never appear, and the caller's assertions then fail.
     */
    private HomePageMVPFragment open() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageMVPFragment page = new HomePageMVPFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ViewGroup head = page.requireView().findViewById(R.id.home_page_app_bar);
        for (int i = 0; i < 300 && head.getChildCount() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void homePageDataShowsTheBannerAndTheNews() throws Exception {
        HomePageMVPFragment page = open();
        ViewGroup head = page.requireView().findViewById(R.id.home_page_app_bar);
        ViewPager banner = head.getChildAt(1).findViewById(R.id.banner_view_pager);
        // The reply holds one ad, so the banner pager has exactly one page.
        assertEquals(1, banner.getAdapter().getCount());
        TextView news = head.getChildAt(2).findViewById(R.id.title);
        assertEquals("车市快讯", news.getText().toString());
    }

    @Test
    public void theTabStripOpensAFeedPageForEachTab() throws Exception {
        HomePageMVPFragment page = open();
        ViewGroup head = page.requireView().findViewById(R.id.home_page_app_bar);
        ViewPager feed = page.requireView().findViewById(R.id.home_page_feed_pager);
        assertEquals(2, feed.getAdapter().getCount());
        assertEquals("附近", feed.getAdapter().getPageTitle(1));
        // instantiateItem returns the fragment already made for position 0, and that fragment's
        // root view is the RecyclerView.
        RecyclerView list = (RecyclerView) ((FeedFragment) feed.getAdapter().instantiateItem(feed, 0)).requireView();
        // The page-1 feed reply also comes over the network, so the list is polled the same way as
        // in open().
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount()); // the item and the footer

        // a tap on the strip's second tab shows its feed
        ((ViewGroup) ((ViewGroup) head.getChildAt(3)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, feed.getCurrentItem());
    }

    @Test
    public void theHeadScrolledAwayPinsTheSearchBarWhichOpensTheSearch() throws Exception {
        HomePageMVPFragment page = open();
        AppBarLayout head = page.requireView().findViewById(R.id.home_page_app_bar);
        // The sticky group's parent is what shows and hides; it stays GONE while the head is
        // expanded.
        View sticky = (View) page.requireView().findViewById(R.id.search_sticky_group).getParent();
        assertEquals(View.GONE, sticky.getVisibility());

        // The head collapses without animation, and the looper is idled several times so that work
        // posted in response to the collapse also runs.
        head.setExpanded(false, false);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, sticky.getVisibility());
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.home_page_sticky_tab).getVisibility());
        sticky.findViewById(R.id.search_sticky_group).performClick();
        Intent started = shadowOf(page.requireActivity()).getNextStartedActivity();
        assertEquals("com.dortefen.activity.searcher.SearchActivity", started.getComponent().getClassName());
    }

    @Test
    public void theCachedHomePageShowsWhenTheServerFails() throws Exception {
        // The first open fetches and stores the answer with indexver 7; homeDown then makes the
        // second open's call return 404, and it must still build four children.
        open();
        homeDown = true;
        HomePageMVPFragment page = open();
        ViewGroup head = page.requireView().findViewById(R.id.home_page_app_bar);
        assertEquals(4, head.getChildCount());
        // At least two requests are expected: one city index call for each open.
        assertTrue(server.getRequestCount() >= 2);
        RecordedRequest request;
        String last = null;
        // A zero timeout drains only requests already recorded; the last city index path belongs
        // to the second open and must carry the indexver from the stored answer.
        while ((request = server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS)) != null) {
            if (request.getPath().startsWith("/api/cityindex")) {
                last = request.getPath();
            }
        }
        assertTrue(last, last.contains("indexver=7"));
    }

    /** Switching to the located city from the offer (HomeActivity's result 6) asks that city's home page. */
    @Test
    public void switchingToTheLocatedCityAsksItsHomePage() throws Exception {
        // Sets up the real HomeActivity, which places its own home page fragment, instead of
        // adding one by hand.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            HomeActivity home = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.getCurrentFragment() instanceof HomePageMVPFragment);
            // the offer saved the located city before it answered
            PublicPreferencesUtils.saveCityDir("cd");
            PublicPreferencesUtils.saveCityName("成都");
            // Request code 6 with RESULT_OK stands for the answer from the located-city offer.
            shadowOf(home).callOnActivityResult(6, Activity.RESULT_OK, new Intent());
            String asked = null;
            // Each round waits up to 20 ms for a recorded request and then idles the looper, for
            // up to 300 rounds. Requests for other paths or other cities are skipped, so only a
            // city index call with city=cd ends the loop.
            for (int i = 0; i < 300 && asked == null; i++) {
                RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
                if (request != null && request.getPath().startsWith("/api/cityindex") && request.getPath().contains("city=cd")) {
                    asked = request.getPath();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("no home page asked for 成都", asked);
        } finally {
            // Runs in finally so the activity is torn down even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }
}
