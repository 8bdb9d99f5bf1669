/*
 * Opens the used-car tab through its jump route, with its list data url pointed at a
 * MockWebServer. It waits for the first page's rows, drags the list to its end to show page 2,
 * then picks a price in the filter bar and looks for a request carrying it. The dispatcher queues
 * every list request, and each step polls that queue, so a request the list makes ahead of time is
 * consumed before the step that shows its rows. Rows are found by laying the list out at a fixed
 * size and searching its children for text.
 */
package com.dortefen.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.car.R;
import com.dortefen.car.activity.CarCategoryFragmentActivity;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The 买车 tab of the car home lists the cars of its data url, its filter bar asks for the
 * chosen condition, and the list's end asks for the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class CarListFragmentTest {

    /**
     * Serves the list pages; it is started inside openListTab and shut down after each test.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher fills this on the server's thread and the test drains it with timed polls, so
     * polls see requests in the order they arrived.
     */
    private final LinkedBlockingQueue<RecordedRequest> listRequests = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds one list item. priceTags is a JSON array held inside a string, hence the doubled
     * escaping around the price.
     */
    private static String car(String id, String title, String price) {
        return "{\"itemtype\":\"newdefault\",\"infoID\":\"" + id + "\",\"title\":\"" + title + "\",\"miaoshu\":\"2018年/5万公里\","
                + "\"priceTags\":\"[{\\\"text\\\":\\\"" + price + "\\\"}]\"}";
    }

    /**
     * Wraps the cars in a response with status 0 and a lastPage flag. It adds a filter block whose
     * price panel offers 不限 (empty value) and 5-10万 (value 5_10).
     */
    private static String page(String cars, boolean last) {
        return "{\"status\":\"0\",\"msg\":\"\",\"result\":{\"getListInfo\":{\"lastPage\":\"" + last + "\",\"infolist\":[" + cars + "]},"
                + "\"getFilterInfo\":{\"id\":\"filter\",\"type\":\"filter\","
                + "\"one\":{\"id\":\"price\",\"text\":\"价格\",\"selectedText\":\"价格\",\"type\":\"select\",\"subList\":["
                + "{\"id\":\"price\",\"text\":\"不限\",\"value\":\"\"},{\"id\":\"price\",\"text\":\"5-10万\",\"value\":\"5_10\"}]}}}}";
    }

    @Test
    public void listsTheCarsFiltersAndLoadsTheNextPage() throws Exception {
        CarListFragment tab = openListTab();
        // The first queued request is the first page, asked for once the tab opens.
        RecordedRequest first = listRequests.poll(10, TimeUnit.SECONDS);
        assertNotNull("the list asked for nothing", first);
        assertEquals("/api/list/ershouche/ershouche", first.getRequestUrl().encodedPath());
        ListView list = tab.getView().findViewById(R.id.sale_list_data_list);
        // find matches by prefix, so any row text beginning with 8.5万 counts.
        TextView price = awaitRowText(list, "8.5万");
        assertNotNull("no car row with its price", price);
        // 本田 思域 matches the second car's title, 本田 思域 2019款, by prefix.
        assertNotNull(awaitRowText(list, "本田 思域"));

        // the first page asks ahead for page 2; a finger drags the list up (the empty header above it takes
        // none of the drag) and, once the list rests on its end, page 2 is shown
        RecordedRequest second = listRequests.poll(10, TimeUnit.SECONDS);
        // The dispatcher answers page=2 with the single-car last page.
        assertEquals("2", second.getRequestUrl().queryParameter("page"));
        dragUp(tab.getView().findViewById(R.id.scrollable_Layout), list);
        assertNotNull("page 2 not shown", awaitRowText(list, "丰田 卡罗拉"));

        // the filter bar's price panel: choosing 5-10万 asks for the list again with that condition
        tab.getView().findViewById(R.id.filter_cate_one_viewgroup).performClick();
        // Runs the click's posted work so the panel dialog is showing before it is looked up.
        ShadowLooper.idleMainLooper();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        ListView conditions = panel.findViewById(R.id.filter_list);
        // Position 1 in the panel is 5-10万; position 0 is 不限.
        conditions.performItemClick(null, 1, 0);
        RecordedRequest filtered = null;
        // Other list requests may come first, so polling goes on until a request's filterParams
        // contains 5_10, or until 10 s pass with no request.
        for (RecordedRequest r = listRequests.poll(10, TimeUnit.SECONDS); r != null; r = listRequests.poll(10, TimeUnit.SECONDS)) {
            String filter = r.getRequestUrl().queryParameter("filterParams");
            if (filter != null && filter.contains("5_10")) {
                filtered = r;
                break;
            }
        }
        assertNotNull("the chosen price was not asked for", filtered);
        // filterParams is a JSON object, and its price key holds the chosen value 5_10.
        assertEquals(new JSONObject(filtered.getRequestUrl().queryParameter("filterParams")).getString("price"), "5_10");
    }

    /** Opens route car/usedCarTab whose list section reads the cars from the test server. */
    private CarListFragment openListTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The route below uses the wbmain scheme that is set here.
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        // the app starts Fresco once a process; a test before this one may have shut it down (its flag stays set)
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only list paths are queued; every other path gets a 404.
                if (!request.getPath().startsWith("/api/list/ershouche")) {
                    return new MockResponse().setResponseCode(404);
                }
                listRequests.add(request);
                // page=2 gets the single-car last page. Every other list request, the first page
                // and filtered ones included, gets the two-car first page with lastPage false.
                if ("2".equals(request.getRequestUrl().queryParameter("page"))) {
                    return new MockResponse().setBody(page(car("1003", "丰田 卡罗拉 2017款", "7.9"), true));
                }
                return new MockResponse().setBody(page(car("1001", "大众 朗逸 2018款", "8.5") + ","
                        + car("1002", "本田 思域 2019款", "12.3"), false));
            }
        });
        server.start();
        // The list section's data_url is the test server, so the tab's list requests reach the
        // dispatcher above.
        JSONObject list = new JSONObject().put("tabtitle", "买车").put("title", "二手车").put("list_name", "ershouche")
                .put("cate_fullpath", "29").put("data_url", server.url("/api/list/ershouche").toString())
                .put("params", "{}").put("filterparams", "{}");
        String params = new JSONObject().put("list", list).toString();

        // The route is resolved and checked to target the car home before the class is swapped for
        // the host subclass.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/car/usedCarTab?params=" + Uri.encode(params));
        assertEquals(CarCategoryFragmentActivity.class.getName(), intent.getComponent().getClassName());
        intent.setClass(app, CarVideoListFragmentTest.HostCarCategoryActivity.class);
        CarCategoryFragmentActivity home = Robolectric.buildActivity(CarVideoListFragmentTest.HostCarCategoryActivity.class, intent)
                .setup().get();
        // The home's current tab is expected to be the list fragment built from the list section.
        Fragment tab = home.mTabHost.getCurFragment();
        assertTrue(String.valueOf(tab), tab instanceof CarListFragment);
        return (CarListFragment) tab;
    }

    /** A finger drags upward from the list's top, through the layout that holds the header and the list. */
    private static void dragUp(View layout, View list) {
        int[] from = new int[2];
        int[] to = new int[2];
        list.getLocationInWindow(from);
        layout.getLocationInWindow(to);
        // Subtracting the window positions gives the list's top-left corner in the layout's
        // coordinates; the touch starts 10 px right of it and 20 px below it.
        float x = from[0] - to[0] + 10;
        float y = from[1] - to[1] + 20;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 25 px, 50 ms apart, lift the finger 250 px over 500 ms; the up event at 600
        // ms lands on that same final point.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 25, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 250, 0));
    }

    /** The row text view that shows the given text, once the answer has been laid out. */
    private static TextView awaitRowText(ListView list, String text) throws InterruptedException {
        // Runs up to 400 rounds of 25 ms, about 10 s. Each round runs main-looper work, then
        // measures and lays out the list at 720 by 2560 so its rows exist as children, and
        // searches them.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2560);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView found = find(list.getChildAt(c), text);
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    private static TextView find(View view, String text) {
        // Depth-first search, in which a TextView matches when its text starts with the given
        // text.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
