/*
 * Tests ListActivity against a MockWebServer whose URL goes in the protocol extra. The class runs
 * in native graphics mode, so drawing produces real pixels. One test draws a row's title view and
 * checks that the pixel near its left edge has the badge colour. The other loads a one-page
 * result, then a filter result with more pages, lets the next page fail with a 500, and checks
 * that the footer shows the retry text and can still be tapped. Each test builds the page in the
 * shared field so tearDown can wind it down.
 */
package com.dortefen.tradeline.mixlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.mainframe.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The mixed list shows each row's tag as a badge in front of its title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();
    private ActivityController<ListActivity> page;

    @After
    public void tearDown() throws Exception {
        page.pause().stop().destroy();
        server.shutdown();
    }

    @Test
    public void rowTagShowsAsABadge() throws Exception {
        // One row whose "tag" must be drawn as the badge.
        server.enqueue(new MockResponse().setBody("{\"status\":\"0\",\"result\":{\"getListInfo\":{\"lastPage\":true,"
                + "\"infolist\":[{\"infoid\":\"1\",\"title\":\"宝马3系\",\"tag\":\"个人\",\"digit\":\"18\"}]}}}"));
        server.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class);
        intent.putExtra("protocol", "{\"title\":\"二手车\",\"list_name\":\"ershouche\",\"params\":{\"key\":\"宝马\"},\"url\":\"" + server.url("/mix/") + "\"}");
        page = Robolectric.buildActivity(ListActivity.class, intent).setup();
        ListView list = null;
        // Polls up to 300 times, every 20 ms, running the main looper, until the list has at least
        // one row.
        for (int i = 0; i < 300 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = page.get().findViewById(R.id.list_data_list);
        }
        // getView builds a fresh view for row 0, and the title view is taken from it.
        TaggedTitleView title = list.getAdapter().getView(0, null, list).findViewById(R.id.trade_mix_list_title);
        // Plain ints are passed as MeasureSpecs: with the mode bits zero, 800 and 200 are
        // UNSPECIFIED specs carrying those sizes.
        title.measure(800, 200);
        title.layout(0, 0, title.getMeasuredWidth(), title.getMeasuredHeight());
        // The bitmap matches the laid-out size, so the whole title is drawn into it.
        Bitmap bitmap = Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888);
        title.draw(new Canvas(bitmap));
        // x = 2 at half the height falls inside the badge at the start of the title, which must
        // have this ARGB value.
        assertEquals(0xFFFF552E, bitmap.getPixel(2, title.getHeight() / 2));
    }

    /** After a one-page result, a filter result with more pages can still retry a failed page from the footer. */
    @Test
    public void footerRetryIsTappableAgainAfterALongerResult() throws Exception {
        // %s is filled with the lastPage value of each reply.
        String rows = "{\"status\":\"0\",\"result\":{\"getListInfo\":{\"lastPage\":%s,\"infolist\":[{\"infoid\":\"1\",\"title\":\"宝马3系\"}]}}}";
        // Replies go out in order: a last page, then a filter result with more pages, then a 500
        // for the next request.
        server.enqueue(new MockResponse().setBody(String.format(rows, "true")));
        server.enqueue(new MockResponse().setBody(String.format(rows, "false")));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class);
        intent.putExtra("protocol", "{\"title\":\"二手车\",\"list_name\":\"ershouche\",\"params\":{\"key\":\"宝马\"},\"url\":\"" + server.url("/mix/") + "\"}");
        page = Robolectric.buildActivity(ListActivity.class, intent).setup();
        ListView list = null;
        // Waits until the list has at least the row and the footer.
        for (int i = 0; i < 300 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = page.get().findViewById(R.id.list_data_list);
        }
        Bundle filter = new Bundle();
        // An empty filter selection; the fragment's listener is called directly, as a filter pick
        // would call it.
        filter.putString("FILTER_SELECT_PARMS", "{}");
        ((ListFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.search_content_layout))
                .mFilterActionListener.filterActionCallBack(filter);
        // Row 1 is the footer, and its second child holds the status text polled below.
        TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1);
        for (int i = 0; i < 300 && !"加载失败，点击重试".equals(footer.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("加载失败，点击重试", footer.getText().toString());
        // The footer row stays enabled, so it can be tapped to retry.
        assertTrue(list.getAdapter().isEnabled(1));
    }
}
