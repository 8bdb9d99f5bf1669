/*
 * Runs FeedMVPPresenter against a MockWebServer that serves the tab's feed url, with ShownView as
 * a recording view. The presenter hands its FeedAdapter to the view on attach, the first page is
 * loaded without a further call, and later pages come only from loadMoreData. Replies reach the
 * adapter through the main looper, so the test polls the adapter while idling that looper. The
 * test calls onCreate before onAttachView and then waits for page 1.
 */
package com.dortefen.homepage.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.homepage.data.bean.FeedTownBean;
import com.dortefen.homepage.data.bean.HomePageControllerTabBean;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FeedMVPPresenterTest {

    /**
     * New server per test, started in setUp and shut down in tearDown.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // AppEnv.mAppContext is set before the network engine is built and handed to
        // RxDataManager, and both happen before any presenter exists.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static class ShownView implements FeedMVPContract.IView {
        RecyclerView.Adapter adapter;
        /**
         * Counts notifyDataRefresh calls; exactly one is expected after page 1.
         */
        int refreshed;

        @Override
        public void setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean isVisibleToUser() {
            // Always reports the tab as visible to the user.
            return true;
        }

        @Override
        public void notifyDataCleared() {
        }

        @Override
        public void notifyDataRefresh() {
            refreshed++;
        }
    }

    /**
     * Polls up to 150 times, 20 ms apart (about three seconds), until the adapter footer equals
     * the given text; idling the main looper lets posted results reach the adapter. It returns
     * quietly on timeout, so the caller asserts the footer itself.
     */
    private static void waitFor(FeedAdapter adapter, String footer) throws InterruptedException {
        for (int i = 0; i < 150 && !footer.equals(adapter.getFeedFooter()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void shownTabLoadsItsFeedAndStopsAtAnEmptyPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // First reply holds three items; the last has an empty title.
        server.enqueue(new MockResponse().setBody("{\"code\":580200,\"list\":["
                + "{\"type\":\"normal\",\"title\":\"A\",\"jumpaction\":\"{}\"},"
                + "{\"type\":\"threeimg\",\"title\":\"B\",\"jumpaction\":\"{}\",\"imgs\":[\"u1\",\"u2\",\"u3\"]},"
                + "{\"type\":\"normal\",\"title\":\"\"}]}"));
        // Second reply is an empty list, which ends paging.
        server.enqueue(new MockResponse().setBody("{\"code\":580200,\"list\":[]}"));
        HomePageControllerTabBean.Tab tab = new HomePageControllerTabBean.Tab();
        tab.key = "tuijian";
        // The tab url points at the mock server, so every feed request is recorded there.
        tab.url = server.url("/feed").toString();
        FeedMVPPresenter presenter = new FeedMVPPresenter(app, tab);
        ShownView view = new ShownView();

        presenter.onCreate();
        presenter.onAttachView(view);
        FeedAdapter adapter = (FeedAdapter) view.adapter;
        // Same polling as waitFor, but until the adapter holds any item at all.
        for (int i = 0; i < 150 && adapter.getFeedItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the item without a title is dropped by the parser
        assertEquals(2, adapter.getFeedItemCount());
        // Position 1 is the threeimg item, read back through the presenter as a FeedTownBean.
        assertEquals("B", ((FeedTownBean) presenter.getItemByPosition(1)).getTitle());
        // Position 2 lies past the two kept items, so the presenter gives null.
        assertNull(presenter.getItemByPosition(2));
        assertEquals(1, view.refreshed);
        RecordedRequest first = server.takeRequest();
        // The first request path carries page=1 and tabkey=tuijian; the path is the message on
        // failure.
        assertTrue(first.getPath(), first.getPath().contains("page=1"));
        assertTrue(first.getPath(), first.getPath().contains("tabkey=tuijian"));

        presenter.loadMoreData();
        waitFor(adapter, app.getString(com.dortefen.mainframe.R.string.home_feed_no_more));
        // After the empty page the footer shows the no-more text and the item count stays at 2.
        assertEquals(app.getString(com.dortefen.mainframe.R.string.home_feed_no_more), adapter.getFeedFooter());
        assertTrue(server.takeRequest().getPath().contains("page=2"));
        assertEquals(2, adapter.getFeedItemCount());

        presenter.loadMoreData();
        // A further load after the end sends no request: the server saw only two.
        assertEquals(2, server.getRequestCount());
    }
}
