/*
 * Opens the car home route with a videolist section whose url points at a MockWebServer, then
 * checks the video tab's paging. It covers the first page, the error view with reload when that
 * page fails, and the footer that retries a failed next page. openVideoTab is handed the answers
 * in order, and the dispatcher gives one per video request and queues the request, so polls and
 * answers stay in step. The waits idle the main looper in 25 ms rounds, up to 400 times, because
 * responses arrive from the server's thread.
 */
package com.dortefen.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.activity.CarCategoryFragmentActivity;
import com.dortefen.car.view.xrecyclerview.XRecyclerView;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A car home (route car/usedCarTab) whose carIngredients section is a "videolist" opens the
 * native video list in that tab; the list loads its first page from the section's url.
 */
@RunWith(RobolectricTestRunner.class)
public class CarVideoListFragmentTest {

    /** The car home as the host app runs it (the majia package fixes its own tabs). */
    public static class HostCarCategoryActivity extends CarCategoryFragmentActivity {
        /**
         * Only the package name is overridden; CarListFragmentTest launches this class too.
         */
        @Override
        public String getPackageName() {
            return "com.dortefen";
        }
    }

    /**
     * Started in openVideoTab and shut down after each test.
     */
    private final MockWebServer server = new MockWebServer();
    private final LinkedBlockingQueue<RecordedRequest> videoRequests = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * One page of two videos; the first has a gifUrl and the second a picUrl.
     */
    private static final String PAGE = "{\"infoListMap\":{\"current\":\"1700000000\",\"addMessage\":\"为你更新2条视频\","
            + "\"record\":false,\"curIndex\":0,\"infoList\":["
            + "{\"infoId\":\"1\",\"title\":\"大众朗逸 2018款\",\"price\":\"8.5万\",\"gifUrl\":\"http://127.0.0.1/1.gif\"},"
            + "{\"infoId\":\"2\",\"title\":\"本田思域 2019款\",\"price\":\"12万\",\"picUrl\":\"http://127.0.0.1/2.jpg\"}]}}";

    @Test
    public void videoTabLoadsTheFirstPageFromTheSectionUrl() throws Exception {
        CarVideoListFragment tab = openVideoTab(new MockResponse().setBody(PAGE));
        RecordedRequest request = videoRequests.poll(10, TimeUnit.SECONDS);
        assertNotNull("the video list asked for nothing", request);
        // The first page is asked for with pageNum 0.
        assertEquals("0", request.getRequestUrl().queryParameter("pageNum"));

        XRecyclerView list = tab.getView().findViewById(R.id.rv_video_list);
        assertNotNull("no video shown", awaitVideoTitle(list));
        // refresh header + 2 videos + footer
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void failedFirstPageShowsTheErrorViewAndReloadListsTheVideos() throws Exception {
        // The first answer is a 500 and the second is the page, so the reload request is the one
        // that gets the videos.
        CarVideoListFragment tab = openVideoTab(new MockResponse().setResponseCode(500), new MockResponse().setBody(PAGE));
        assertNotNull(videoRequests.poll(10, TimeUnit.SECONDS));
        View error = tab.getView().findViewById(R.id.view_video_list_error);
        // Waits until the error view is visible.
        for (int i = 0; i < 400 && error.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, error.getVisibility());

        // Reload asks for pageNum 0 again, not for the next page.
        error.findViewById(R.id.tv_reload).performClick();
        RecordedRequest again = videoRequests.poll(10, TimeUnit.SECONDS);
        assertEquals("0", again.getRequestUrl().queryParameter("pageNum"));
        assertNotNull("no video shown", awaitVideoTitle((XRecyclerView) tab.getView().findViewById(R.id.rv_video_list)));
        // Once videos are shown, the error view is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, error.getVisibility());
    }

    @Test
    public void failedNextPageIsAskedForAgainFromTheFooter() throws Exception {
        // Answers come in this order: page 0 succeeds, the first try at page 1 fails with 500, and
        // the retry gets the page.
        CarVideoListFragment tab = openVideoTab(new MockResponse().setBody(PAGE), new MockResponse().setResponseCode(500),
                new MockResponse().setBody(PAGE));
        assertNotNull(videoRequests.poll(10, TimeUnit.SECONDS));
        XRecyclerView list = tab.getView().findViewById(R.id.rv_video_list);
        assertNotNull(awaitVideoTitle(list));

        // the list comes to rest on its end (the footer is on screen): the next page is asked for
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("1", videoRequests.poll(10, TimeUnit.SECONDS).getRequestUrl().queryParameter("pageNum"));
        // The footer is the last child of the laid-out list and is a TextView.
        TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
        String failed = tab.getString(R.string.car_xrecyclerview_load_more_error);
        // Waits until the footer shows the load-more error string.
        for (int i = 0; i < 400 && !failed.contentEquals(footer.getText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(failed, footer.getText().toString());

        footer.performClick();
        // The retry asks for pageNum 1 again, so a failed page does not move the page number on.
        assertEquals("1", videoRequests.poll(10, TimeUnit.SECONDS).getRequestUrl().queryParameter("pageNum"));
        // Waits for the second page to be appended: 2 + 2 videos plus header and footer make 6
        // items.
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() < 6; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // header + 4 videos + footer
        assertEquals(6, list.getAdapter().getItemCount());
    }

    /** Opens route car/usedCarTab with a videolist carIngredients section served by the answers. */
    private CarVideoListFragment openVideoTab(MockResponse... answers) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        // Answers go out one per video request, in the order given; once they run out, poll
        // returns null.
        final LinkedBlockingQueue<MockResponse> pages = new LinkedBlockingQueue<>(Arrays.asList(answers));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any other path gets a plain ok body and neither is queued nor uses up an answer.
                if (!request.getPath().startsWith("/car/videolist")) {
                    return new MockResponse().setBody("ok");
                }
                videoRequests.add(request);
                return pages.poll();
            }
        });
        server.start();
        // The section has tab title 视频, pagetype videolist and the server url ending in ?.
        JSONObject section = new JSONObject().put("tabtitle", "视频").put("pagetype", "videolist")
                .put("url", server.url("/car/videolist?").toString());
        String params = new JSONObject().put("carIngredients", section).toString();

        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/car/usedCarTab?params=" + Uri.encode(params));
        assertEquals(CarCategoryFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // Only the target class changes, to the host subclass, and the resolved intent's extras
        // stay.
        intent.setClass(app, HostCarCategoryActivity.class);
        HostCarCategoryActivity home = Robolectric.buildActivity(HostCarCategoryActivity.class, intent).setup().get();

        Fragment tab = home.mTabHost.getCurFragment();
        assertTrue(String.valueOf(tab), tab instanceof CarVideoListFragment);
        return (CarVideoListFragment) tab;
    }

    private static TextView awaitVideoTitle(XRecyclerView list) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            for (int c = 0; c < list.getChildCount(); c++) {
                // The first child that holds a video title view is returned, and a list with none
                // keeps the wait going.
                TextView title = list.getChildAt(c).findViewById(R.id.car_video_list_item_title);
                if (title != null) {
                    return title;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }
}
