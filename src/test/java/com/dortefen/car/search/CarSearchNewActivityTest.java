/*
 * Checks the car search page. After the word is typed and search is pressed, the request to the
 * search result path carries the key and list name. The answer's getListInfo decides the next
 * page: a jump action to a car list opens the car list activity, while a result with only trade
 * line counts opens the shared search category page holding the result. It also binds a suggestion
 * row whose logo list is empty, and checks that the buy-car tab of the car home opens this search
 * with category 29. search() holds the shared setup and waits for the started page.
 */
package com.dortefen.car.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortefen.WubaSetting;
import com.dortefen.activity.searcher.SearchCateActivity;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarInfoListFragmentActivity;
import com.dortefen.car.majia.CarMajiaCategoryFragmentActivity;
import com.dortefen.car.search.bean.SearchElementBean;
import com.dortefen.car.search.viewholder.SearchContentListener;
import com.dortefen.car.search.viewholder.SuggestViewHolder;
import com.dortefen.jump.JumpSDK;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.views.SingleProgressEditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A word typed into the car search asks for its result and opens the car list that the answer names. */
@RunWith(RobolectricTestRunner.class)
public class CarSearchNewActivityTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher adds requests on the server's thread, and the test takes them with a timeout.
     */
    private final LinkedBlockingQueue<RecordedRequest> searches = new LinkedBlockingQueue<>();
    /**
     * The search domain to restore in tearDown. search() reads it again just before overwriting
     * it.
     */
    private String previousSearch = WubaSetting.SEARCH_DOMAIN;

    @After
    public void tearDown() throws Exception {
        // Restores the domain so later tests see the value they started with.
        WubaSetting.SEARCH_DOMAIN = previousSearch;
        server.shutdown();
    }

    @Test
    public void typedWordOpensTheCarListOfTheResult() throws Exception {
        // The action field is itself a JSON string, hence the double escaping. It holds a
        // pagetrans action for tradeline car, with list content titled 宝马 whose data_url points at
        // the local server.
        Intent next = search("\"action\":\"{\\\"action\\\":\\\"pagetrans\\\",\\\"tradeline\\\":\\\"car\\\","
                + "\\\"content\\\":{\\\"pagetype\\\":\\\"list\\\",\\\"title\\\":\\\"宝马\\\","
                + "\\\"list_name\\\":\\\"ershouche\\\",\\\"data_url\\\":\\\"" + server.url("/api/list/ershouche") + "\\\",\\\"params\\\":{\\\"key\\\":\\\"宝马\\\"}}}\"");
        // poll returns null after ten seconds without a request, which the next assertion reports.
        RecordedRequest request = searches.poll(10, TimeUnit.SECONDS);
        assertNotNull("no search asked for", request);
        assertEquals("宝马", request.getRequestUrl().queryParameter("key"));
        // listName comes from the protocol the search page was opened with, not from the answer.
        assertEquals("ershouche", request.getRequestUrl().queryParameter("listName"));
        assertNotNull("no result page opened", next);
        assertEquals(CarInfoListFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A result without a jump protocol opens the result page that shows it. */
    @Test
    public void resultWithoutJumpOpensTheResultPageWithIt() throws Exception {
        // No action field here, only one trade line with one category of count 3.
        Intent next = search("\"tradeLineList\":[{\"name\":\"二手车\",\"cateList\":[{\"cateName\":\"二手车\",\"count\":3}]}]");
        assertNotNull("no result page opened", next);
        assertEquals(SearchCateActivity.class.getName(), next.getComponent().getClassName());
        // The result travels as a serializable bean in the SEARCH_RESULT extra, with the key taken
        // from the answer.
        assertEquals("宝马", ((NewSearchResultBean) next.getSerializableExtra("SEARCH_RESULT")).getKey());
    }

    /** A suggestion whose logo list is empty still shows its word. */
    @Test
    public void suggestionWithAnEmptyLogoListShowsItsWord() {
        Application app = RuntimeEnvironment.getApplication();
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        View item = LayoutInflater.from(app).inflate(R.layout.car_search_item_suggest, null, false);
        // A proxy that returns null for every call serves as the listener; binding only needs one
        // to exist.
        SearchContentListener listener = (SearchContentListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SearchContentListener.class}, (proxy, method, args) -> null);
        SearchElementBean bean = new SearchElementBean();
        bean.setKeyword("宝马");
        // An empty list, not null, is the case under test.
        bean.setLogo(new ArrayList<>());
        new SuggestViewHolder(app, item, listener).onBindView(bean, 0);
        assertEquals("宝马", ((TextView) item.findViewById(R.id.tv_suggest_title)).getText().toString());
    }

    /** Types 宝马 into the car search, answers with a getListInfo of key 宝马 and the given fields, and returns the page it opens. */
    private Intent search(final String listInfo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        // Only the search result path is answered. Each such request is recorded, and listInfo is
        // placed after the fixed key inside getListInfo with status 0.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/search/searchresult")) {
                    return new MockResponse().setResponseCode(404);
                }
                searches.add(request);
                return new MockResponse().setBody("{\"status\":0,\"result\":{\"getListInfo\":{\"key\":\"宝马\"," + listInfo + "}}}");
            }
        });
        previousSearch = WubaSetting.SEARCH_DOMAIN;
        WubaSetting.SEARCH_DOMAIN = server.url("/search/").toString();

        // The protocol gives cateId 29, list name ershouche and source home; the list name later
        // shows up as the listName query parameter.
        Intent open = new Intent(app, CarSearchNewActivity.class)
                .putExtra("protocol", "{\"cateId\":\"29\",\"listName\":\"ershouche\",\"source\":\"home\"}");
        CarSearchNewActivity search = Robolectric.buildActivity(CarSearchNewActivity.class, open).setup().get();
        SingleProgressEditText input = search.findViewById(R.id.searcherInputEditText);
        input.setText("宝马");
        search.findViewById(R.id.btn_search_do).performClick();

        Intent next = null;
        // Up to 400 rounds of 25 ms, about ten seconds. Each round idles the main looper to run UI
        // work posted after the background search returns, then checks for a started page. next
        // stays null if nothing opened.
        for (int i = 0; i < 400 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(search).getNextStartedActivity();
            Thread.sleep(25);
        }
        return next;
    }

    /** The 买车 tab of the car home (its bundled protocol) opens the search with the list's category. */
    @Test
    public void buyCarTabOpensTheSearchWithItsCategory() throws Exception {
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        CarMajiaCategoryFragmentActivity home = Robolectric.buildActivity(CarMajiaCategoryFragmentActivity.class).setup().get();
        // Tab 1 is the buy-car tab. Idling lets its fragment create its view before the search
        // button is looked up.
        home.mTabHost.setCurrentTab(1);
        ShadowLooper.idleMainLooper();
        home.mTabHost.getCurFragment().getView().findViewById(R.id.title_search_btn).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(CarSearchNewActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("29", new JSONObject(search.getStringExtra("protocol")).getString("cateId"));
    }
}
