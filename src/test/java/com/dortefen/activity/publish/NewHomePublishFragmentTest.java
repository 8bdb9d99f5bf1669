/*
 * Serves two categories and a topic block from a mock server with a delayed answer, then opens the
 * standalone publish activity and waits until the served list is shown. The first test seeds a
 * cached list and checks two things: the request carries the cached version, and the served
 * categories then replace the cached ones. The second test starts logged out and taps a category
 * that needs login, expecting the login page first. It then fakes a stored session and a login
 * broadcast, and expects the category jump. The controller field, the server and the static API
 * base are shared between the tests and cleaned up in tearDown.
 */
package com.dortefen.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.WubaSetting;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.loginsdk.activity.account.JumpFunctionActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.internal.LoginBroadcaster;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.LoginBasicInfoBean;
import com.dortefen.loginsdk.model.multitickets.MultiTicketsManager;
import com.dortefen.loginsdk.session.LoginSessionManager;
import com.dortefen.loginsdk.session.UserInfoManager;
import com.dortefen.mainframe.R;
import com.dortefen.tradeline.searcher.utils.CommonJsonWriter;

import org.json.JSONObject;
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
 * Publish page as "my publishes" opens it (HomePublishActivity with NewHomePublishFragment):
 * cached categories first, then the served ones; login gate before a category jump.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHomePublishFragmentTest {

    /**
     * Two categories, the first needing login and the second not, fill both cells of row 0. Each
     * action is a JSON string nested inside the JSON, hence the double escaping. The ugc object
     * feeds the topic area checked in the first test.
     */
    private static final String SERVED = "{\"version\":\"2\",\"actions\":["
            + "{\"name\":\"二手车\",\"list_name\":\"ershouche\",\"needLogin\":true,"
            + "\"action\":\"{\\\"pagetype\\\":\\\"link\\\",\\\"url\\\":\\\"https://m.example/car\\\"}\"},"
            + "{\"name\":\"租房\",\"list_name\":\"zufang\",\"needLogin\":false,"
            + "\"action\":\"{\\\"pagetype\\\":\\\"link\\\",\\\"url\\\":\\\"https://m.example/rent\\\"}\"}],"
            + "\"ugc\":{\"topic\":\"话题\",\"title\":\"晒晒你的家\",\"ugcid\":\"7\"}}";

    private MockWebServer server;
    private String previousHome;
    /**
     * Held as a field so tearDown can destroy the page even when a test fails midway. It stays
     * null if a test never opened the page.
     */
    private ActivityController<HomePublishActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/api/publish/catelist")) {
                    // Answered after the page is on screen: a result that comes back before the
                    // fragment is visible is dropped by the page.
                    return new MockResponse().setBody(SERVED).setHeadersDelay(300, TimeUnit.MILLISECONDS);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The app initialises Fresco at start (InitApplication.initCommonData); category icons
        // are drawee views.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        previousHome = WubaSetting.MOBILE_API_HOME;
        // The saved value is restored in tearDown, after the page is destroyed, so the page never
        // outlives its server address.
        WubaSetting.MOBILE_API_HOME = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        // the app counts its started pages (IM notifications show only in the background)
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        WubaSetting.MOBILE_API_HOME = previousHome;
        server.shutdown();
        com.facebook.drawee.backends.pipeline.Fresco.shutDown();
        com.facebook.soloader.SoLoader.deinitForTest();
    }

    /**
     * Opens the page and polls for up to about four seconds until cell 2 of row 0 reads the second
     * served name. The seeded cache holds a single category, so a match means the served list has
     * replaced it. The controller is stored for tearDown before any waiting starts.
     */
    private HomePublishActivity openAndLoad() throws InterruptedException {
        controller = Robolectric.buildActivity(HomePublishActivity.class).setup();
        HomePublishActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.publish_listview);
        for (int i = 0; i < 200 && !"租房".equals(cellName(list, 1)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Reads only row 0. Cell 0 maps to publish_cell_1 and any other value to publish_cell_2.
     * Returns null while the adapter is empty.
     */
    private static String cellName(ListView list, int cell) {
        if (list.getAdapter().getCount() == 0) {
            return null;
        }
        View row = list.getAdapter().getView(0, null, list);
        int id = cell == 0 ? R.id.publish_cell_1 : R.id.publish_cell_2;
        return ((TextView) row.findViewById(id).findViewById(R.id.publish_cell_name)).getText().toString();
    }

    @Test
    public void cachedCategoriesAskForTheirVersionAndTheServedOnesReplaceThem() throws Exception {
        // Seeding version 1 before the page opens lets it show the cached list first and ask the
        // server about that version.
        new CommonJsonWriter(CommonJsonWriter.CacheType.CACHE_PUBLISH, PublicPreferencesUtils.getCityDir())
                .writeData("{\"version\":\"1\",\"actions\":[{\"name\":\"旧类别\",\"action\":\"{}\"}]}");

        HomePublishActivity activity = openAndLoad();

        // The first recorded request is expected to be the category list, with the cached version
        // as a query parameter.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(request.getPath(), request.getPath().contains("version=1"));
        ListView list = activity.findViewById(R.id.publish_listview);
        assertEquals("二手车", cellName(list, 0));
        assertEquals("租房", cellName(list, 1));
        // The ugc object in the served answer makes the topic block visible and fills its title.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_topic).getVisibility());
        assertEquals("晒晒你的家", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void loggedOutTapOnALoginCategoryLogsInFirstThenJumpsToIt() throws Exception {
        // Precondition: no user is logged in, or the login gate would be skipped.
        assertFalse(LoginClient.isLogin(null));
        HomePublishActivity activity = openAndLoad();
        ListView list = activity.findViewById(R.id.publish_listview);
        View row = list.getAdapter().getView(0, null, list);

        // Cell 1 of row 0 is the first served category, which has needLogin set.
        row.findViewById(R.id.publish_cell_1).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(JumpFunctionActivity.class.getName(), login.getComponent().getClassName());
        // Only the login page may start at this point; a second started activity would mean the
        // page jumped before login.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the login page signed in a user with a bound phone
        try {
            // Stores what a real login would leave behind: a user id, a PPU ticket and user info
            // with a bound mobile. All of it is stored before the success broadcast, so the page
            // reads a logged-in user when the broadcast arrives.
            LoginSessionManager.getInstance().setUserId("7");
            MultiTicketsManager.getInstance().saveTicket(LoginConfig.ticketBizPath, "PPU", "ppu-7");
            UserInfoManager.getInstance().saveUserInfo(
                    LoginBasicInfoBean.fromJson(new JSONObject().put("mobile", "13800000000")));
            LoginBroadcaster.send(0, true, "ok");
            // Idling delivers the broadcast, and the page's receiver then starts the pending
            // category jump.
            shadowOf(Looper.getMainLooper()).idle();

            Intent jump = shadowOf(activity).getNextStartedActivity();
            assertNotNull(jump);
            // The jump's protocol is expected to hold the category's link with a local id
            // parameter and the home format source added.
            String protocol = PageTransferManager.getProtocol(jump);
            assertTrue(protocol, protocol.contains("car?localid="));
            assertTrue(protocol, protocol.contains("formatsource=home"));
        } finally {
            // Clears the user state even on failure, so the logged-out precondition holds for any
            // later test.
            UserInfoManager.getInstance().clear();
            LoginSessionManager.getInstance().clearSession();
        }
    }
}
