/*
 * Runs SearchActivity against a MockWebServer whose dispatcher answers suggestion paths with two
 * keywords after a 300 ms delay and search-result paths with a body whose action names a
 * searchResult page. Any other path gets a 404. setUp starts the server and Fresco, saves
 * SEARCH_DOMAIN and points it at the server's /search/ url. tearDown takes the built activity
 * through pause, stop and destroy, restores the domain and stops the server. Each test opens the
 * page with a JSON protocol extra and polls the main looper while requests complete on other
 * threads.
 */
package com.dortefen.activity.searcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dortefen.WubaSetting;
import com.dortefen.mainframe.R;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.tradeline.search.NativeSearchResultActivity;
import com.dortefen.views.SingleProgressEditText;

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
 * Text typed into the classic search box asks for suggestions and lists them; the
 * cursor's progress bar shows while a request runs. A search answer that names the
 * native results page opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private MockWebServer server;
    private String previousSearch;
    /**
     * tearDown uses this controller unconditionally, so each test must build its activity through
     * it.
     */
    private ActivityController<SearchActivity> search;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The 300 ms header delay keeps the first suggestion request in flight long enough
                // for the test to see the progress bar and type another character.
                if (request.getPath().startsWith("/search/infotiplist/")) {
                    return new MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS).setBody("{\"result\":{\"description\":\"\",\"oneElementList\":["
                            + "{\"type\":3,\"keyword\":\"宝马3系\"},{\"type\":3,\"keyword\":\"宝马5系\"}]}}");
                }
                if (request.getPath().startsWith("/search/searchresult")) {
                    // action is a JSON object encoded as a string inside the outer JSON, hence the
                    // doubled escapes. The test expects this answer to open
                    // NativeSearchResultActivity with key 宝马.
                    return new MockResponse().setBody("{\"status\":0,\"result\":{\"getListInfo\":{\"key\":\"宝马\","
                            + "\"action\":\"{\\\"action\\\":\\\"pagetrans\\\",\\\"tradeline\\\":\\\"core\\\","
                            + "\\\"content\\\":{\\\"pagetype\\\":\\\"searchResult\\\",\\\"title\\\":\\\"宝马\\\","
                            + "\\\"list_name\\\":\\\"ershouche\\\"}}\"}}}");
                }
                // Any path other than these two, for example a log or image request, gets 404 so
                // the tests do not depend on it.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        // SEARCH_DOMAIN is a static shared across tests; it is saved here and restored in tearDown
        // so later tests see the earlier value.
        previousSearch = WubaSetting.SEARCH_DOMAIN;
        WubaSetting.SEARCH_DOMAIN = server.url("/search/").toString();
    }

    @After
    public void tearDown() throws Exception {
        // an open search page keeps its history helper registered for the process
        search.pause().stop().destroy();
        WubaSetting.SEARCH_DOMAIN = previousSearch;
        server.shutdown();
    }

    private SearchActivity openHomeSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // The protocol extra is a JSON string; search_mode 0 is passed explicitly here.
        intent.putExtra("protocol", "{\"search_mode\":0}");
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        return search.get();
    }

    @Test
    public void pageOpenedWithoutASearchModeOpensAsHomeSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // The protocol carries only a cateId and no search_mode; the test expects the category
        // selector to show.
        intent.putExtra("protocol", "{\"cateId\":\"29\"}");
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        assertEquals(View.VISIBLE, search.get().findViewById(R.id.cate_select_content).getVisibility());
    }

    @Test
    public void typedTextListsTheServedSuggestions() throws Exception {
        SearchActivity activity = openHomeSearch();
        SingleProgressEditText input = activity.findViewById(R.id.searcherInputEditText);
        input.setText("宝");
        // Moves the cursor to the end of the text, as typing leaves it.
        input.setSelection(1);
        // typed on while the first request runs and the cursor's progress bar shows
        View loading = activity.findViewById(R.id.loading_progress);
        // Polls up to 100 times, 10 ms apart, until the progress bar shows; the first request is
        // still delayed by the server.
        for (int i = 0; i < 100 && loading.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Typed while the first request runs. The final assertions expect two suggestions listed
        // and the progress bar gone once the answers arrive.
        input.append("马");
        input.setSelection(2);
        ListView list = activity.findViewById(R.id.searcherAutoList);
        // Up to 300 polls of 20 ms, about 6 seconds, until the suggestion list has rows.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void searchAnswerOpensTheNativeResultsPage() throws Exception {
        SearchActivity activity = openHomeSearch();
        SingleProgressEditText input = activity.findViewById(R.id.searcherInputEditText);
        input.setText("宝马");
        // Tapping search_do sends the search-result request for 宝马.
        activity.findViewById(R.id.search_do).performClick();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every activity started since the last pass and keeps only the one whose class
            // ends with NativeSearchResultActivity. If none arrives within 300 passes, next stays
            // null and the assertion below fails.
            for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                    started = shadowOf(activity).getNextStartedActivity()) {
                if (started.getComponent() != null && started.getComponent().getClassName().endsWith("NativeSearchResultActivity")) {
                    next = started;
                }
            }
        }
        assertEquals(NativeSearchResultActivity.class.getName(), next.getComponent().getClassName());
        // SEARCH_RESULT carries a NewSearchResultBean whose key matches getListInfo.key in the
        // served body.
        assertEquals("宝马", ((NewSearchResultBean) next.getSerializableExtra("SEARCH_RESULT")).getKey());
    }
}
