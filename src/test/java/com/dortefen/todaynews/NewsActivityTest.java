/*
 * Exercises the town news page against a mock API: tabs and the first list load, and a pull-down
 * puts newer items above a marker for the last read row. setUp prepares Fresco, the app context
 * and the Rx network layer with the API domain pointed at a MockWebServer. The server's dispatcher
 * answers by path: tab requests get two tabs, older-page requests get nothing, and other list
 * requests get the first page once and the newer page after that. The test waits for the list,
 * checks tabs and rows, then triggers autoRefresh and checks the reordered rows and the tips text.
 */
package com.dortefen.todaynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.todaynews.adapter.NewsListAdapter;
import com.dortefen.todaynews.view.PtrClassicFrameLayout;
import com.dortefen.todaynews.widget.NewsPagerSlidingTabStrip;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * Two tabs, so the strip is expected to hold two tab views.
     */
    private static final String TABS = "{\"code\":0,\"result\":{\"cityId\":\"1\",\"cityName\":\"家乡\",\"townId\":\"5\","
            + "\"tabs\":[{\"cateName\":\"recommend\",\"text\":\"推荐\"},{\"cateName\":\"local\",\"text\":\"本地\"}]}}";
    /**
     * Two rows, A and B; with the footer, the adapter counts 3.
     */
    private static final String FIRST_PAGE = "{\"code\":0,\"result\":{\"historypos\":-1,\"data\":["
            + "{\"type\":\"normal\",\"title\":\"A\"},{\"type\":\"threeline\",\"title\":\"B\",\"content1\":{\"text\":\"b1\"}}]}}";
    /**
     * One newer row, C, plus the tips text the page must show.
     */
    private static final String NEWER_PAGE = "{\"code\":0,\"result\":{\"historypos\":-1,\"tips\":\"1条新内容\",\"data\":["
            + "{\"type\":\"normal\",\"title\":\"C\"}]}}";

    /**
     * An empty page for "action=up" requests, so loading older rows adds nothing.
     */
    private static final String NO_OLDER_PAGE = "{\"code\":0,\"result\":{\"data\":[]}}";

    private MockWebServer server;
    /**
     * Counts non-"up" list requests; it is atomic because the dispatcher runs on the server's
     * threads.
     */
    private final AtomicInteger pullDowns = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Test mode keeps SoLoader from loading native libraries during Fresco.initialize.
        SoLoader.setInTestMode();
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The "up" check must come before the general list check, since both paths start
                // the same way.
                if (path.startsWith("/api/hometown/news/tabs")) {
                    return new MockResponse().setBody(TABS);
                }
                if (path.startsWith("/api/hometown/news/list") && path.contains("action=up")) {
                    return new MockResponse().setBody(NO_OLDER_PAGE);
                }
                if (path.startsWith("/api/hometown/news/list")) {
                    // getAndIncrement returns 0 only for the first list request (FIRST_PAGE);
                    // every later one gets NEWER_PAGE.
                    return new MockResponse().setBody(pullDowns.getAndIncrement() == 0 ? FIRST_PAGE : NEWER_PAGE);
                }
                // Any other path gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The root URL ends in "/", so the API paths above are appended to it.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 150 times, every 20 ms, running the main looper each time, and simply returns
     * once the time is up, leaving any failure to the assertions.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void townTabsAndFirstListLoadAndPullDownPutsNewerItemsAboveTheLastReadRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        // The protocol extra carries the city id, town id and title that select the town.
        intent.putExtra("protocol", "{\"cityid\":\"1\",\"townid\":\"5\",\"title\":\"家乡\"}");
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();

        final RecyclerView[] list = new RecyclerView[1];
        // The recycler view is looked up again each round, since it may not exist or have an
        // adapter yet.
        waitUntil(() -> {
            list[0] = activity.findViewById(R.id.recyclerView);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= 3;
        });
        NewsPagerSlidingTabStrip tabs = activity.findViewById(R.id.hy_home_news_tab);
        // The strip's first child holds one view per tab.
        assertEquals(2, ((android.view.ViewGroup) tabs.getChildAt(0)).getChildCount());
        assertNotNull(list[0]);
        NewsListAdapter adapter = (NewsListAdapter) list[0].getAdapter();
        // two items and the footer
        assertEquals(3, adapter.getItemCount());
        // Row 0 is A, the first row of FIRST_PAGE.
        assertEquals("A", adapter.getItem(0).title);
        // The footer sits at index 2, after A and B.
        assertEquals("footer", adapter.getItem(2).getType());

        PtrClassicFrameLayout ptr = activity.findViewById(R.id.ptr);
        // autoRefresh sends the second list request, which gets NEWER_PAGE.
        ptr.autoRefresh();
        // Waits until the adapter reports three data rows after the refresh.
        waitUntil(() -> adapter.getDateSize() == 3);
        assertEquals("C", adapter.getItem(0).title);
        // The history marker sits at 1, between the new row C at 0 and the earlier A at 2.
        assertEquals("history", adapter.getItem(1).getType());
        assertEquals("A", adapter.getItem(2).title);
        assertEquals(1, adapter.getHistoryIndex());
        assertEquals(3, adapter.getDateSize());
        TextView tips = activity.findViewById(R.id.tips_tv);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("1条新内容", tips.getText().toString());
        // The pull-down spinner has stopped once the refresh is done.
        assertEquals(false, ptr.isRefreshing());
    }
}
