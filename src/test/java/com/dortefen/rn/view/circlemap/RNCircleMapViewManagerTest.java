/*
 * Builds the CircleMapView through the registered view manager inside a Robolectric activity, with
 * a MockWebServer serving the API domain and a simulated location fix. openMap sets the server's
 * answers, points WubaSettingCommon.HTTP_API_DOMAIN at it, turns logging on, and pumps the main
 * looper until cards show and my-location is on. take reads recorded requests in arrival order and
 * drops the ones for other paths, so each test must take requests in the order the view sends
 * them. tearDown puts back the static settings changed here.
 */
package com.dortefen.rn.view.circlemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapView;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.circlemap.adapter.MapUserDetialCardAdapter;
import com.dortefen.rn.RNCommonModuleHandler;
import com.dortefen.rn.RNPartyModulePackage;
import com.dortefen.rx.RxDataManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * CircleMapView: the registered view manager makes the circle map; the area and its users come from the
 * server, the users show as cards, a card's like goes to the server, the "action" prop's source reaches the page log,
 * and the host's destroy reaches the map.
 */
@RunWith(RobolectricTestRunner.class)
public class RNCircleMapViewManagerTest {

    /**
     * One server per test instance, shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * These three capture the static values when the test instance is made, so tearDown can
     * restore them after openMap changes them.
     */
    private final String previousApiDomain = WubaSettingCommon.HTTP_API_DOMAIN;
    private final boolean previousDump = WubaSettingCommon.DUMP_ACTIONLOG;
    private final boolean previousAndroidLog = LOGGER.IS_OUTPUT_ANDROIDLOG;

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HTTP_API_DOMAIN = previousApiDomain;
        WubaSettingCommon.DUMP_ACTIONLOG = previousDump;
        LOGGER.IS_OUTPUT_ANDROIDLOG = previousAndroidLog;
        server.shutdown();
    }

    /**
     * Kept as a field so a test can later end the host with onHostDestroy.
     */
    private ReactApplicationContext reactContext;

    /** The registered manager makes the view on an activity; the server answers the area and, but for type 1, two users. */
    private RNCircleMapView openMap(String action) throws Exception {
        // Answers by path: the home call gets area 7 with bounds 39.96 to 40.02 latitude and
        // 116.44 to 116.50 longitude; users calls are split by type below.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/circle/map/home")) {
                    return new MockResponse().setBody("{\"code\":1,\"result\":{\"areaid\":\"7\",\"title\":\"望京圈子\","
                            + "\"lat\":\"39.99\",\"lon\":\"116.47\",\"minLat\":\"39.96\",\"minLon\":\"116.44\","
                            + "\"maxLat\":\"40.02\",\"maxLon\":\"116.50\"}}");
                } else if (path.startsWith("/circle/map/users")) {
                    // type=1 is the filter the second test expects to find nobody.
                    if ("1".equals(request.getRequestUrl().queryParameter("type"))) {
                        return new MockResponse().setBody("{\"code\":1,\"result\":{\"list\":[]}}");
                    }
                    return new MockResponse().setBody("{\"code\":1,\"result\":{\"list\":["
                            + "{\"userId\":\"u1\",\"title\":\"跑步\",\"lat\":39.991,\"lon\":116.471,\"sex\":1},"
                            + "{\"userId\":\"u2\",\"title\":\"咖啡\",\"lat\":39.989,\"lon\":116.469,\"sex\":2,\"type\":1}]}}");
                }
                // Any other call, such as a like, just gets code 1.
                return new MockResponse().setBody("{\"code\":1}");
            }
        });
        server.start();
        // All API calls go to the local server; the old value comes back in tearDown.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        // Action logs and Android log output are turned on so the first test can look for the page
        // log in ShadowLog.
        WubaSettingCommon.DUMP_ACTIONLOG = true;
        LOGGER.IS_OUTPUT_ANDROIDLOG = true;
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
        // SoLoader test mode and Fresco setup happen before the view and its cards are made.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The fix at 39.992, 116.472 lies inside the area's bounds.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.992);
        fix.setLongitude(116.472);
        fix.setTime(System.currentTimeMillis());
        // The fix is handed to the activity's shadow LocationManager before the map is made.
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
        reactContext = new ReactApplicationContext(activity);
        // Resuming the host gives the React context a current activity.
        reactContext.onHostResume(activity);
        ThemedReactContext context = new ThemedReactContext(reactContext, activity);

        // Handlers are registered before attach builds the view managers.
        RNPartyModulePackage.getInstance().registerModules(new RNCommonModuleHandler());
        RNCircleMapViewManager manager = null;
        for (ViewManager viewManager : RNPartyModulePackage.getInstance().attach(5, "101").createViewManagers(reactContext)) {
            if ("CircleMapView".equals(viewManager.getName())) {
                manager = (RNCircleMapViewManager) viewManager;
            }
        }
        assertNotNull(manager);
        RNCircleMapView view = manager.createViewInstance(context);
        // The action prop is set before the view goes on screen.
        manager.setAction(view, action);
        activity.setContentView(view);
        RecyclerView cards = view.findViewById(R.id.map_fragment_layout_card_rv);
        MapView map = view.findViewById(R.id.bmapView);
        // Waits until a card is laid out and my-location is on; after 15 seconds it returns anyway
        // and the test's own assertions report the failure.
        pumpUntil(() -> cards.getChildCount() > 0 && map.getMap().isMyLocationEnabled());
        return view;
    }

    private static void pumpUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The deadline is wall time; each pass moves the main looper on by 100 ms and sleeps 20 ms
        // of real time so network threads can answer.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void mapShowsTheAreasUsersAsCardsAndALikeGoesToTheServer() throws Exception {
        RNCircleMapView view = openMap("{\"source\":\"msgcenter\"}");

        RecyclerView cards = view.findViewById(R.id.map_fragment_layout_card_rv);
        MapUserDetialCardAdapter adapter = (MapUserDetialCardAdapter) cards.getAdapter();
        assertNotNull(adapter);
        // With users u1 and u2 from the server, position 0 gives u1 and the test expects position
        // 201 to give u2.
        assertEquals("u1", adapter.getItemByPostion(0).getUserId());
        assertEquals("u2", adapter.getItemByPostion(201).getUserId());
        // Skips the home request; the first users request should carry areaid 7 from the home
        // answer and type -1.
        RecordedRequest users = take("/circle/map/users");
        assertEquals("7", users.getRequestUrl().queryParameter("areaid"));
        assertEquals("-1", users.getRequestUrl().queryParameter("type"));
        // Any log line holding both "mapshow" and the source "msgcenter" from the action prop
        // counts.
        boolean sourceLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            sourceLogged |= item.msg != null && item.msg.contains("mapshow") && item.msg.contains("msgcenter");
        }
        assertTrue(sourceLogged);

        // The card's adapter position gives the user whose like button is clicked.
        MapUserDetialCardAdapter.ViewHolder card = (MapUserDetialCardAdapter.ViewHolder) cards.getChildViewHolder(cards.getChildAt(0));
        String userId = adapter.getItemByPostion(card.position()).getUserId();
        card.itemView.findViewById(R.id.circle_map_card_like).performClick();
        // The like is checked as a form body holding that user, operation 1 and area 7; the card
        // should then read as interested.
        RecordedRequest like = take("/circle/relation/change");
        String body = like.getBody().readUtf8();
        assertTrue(body, body.contains("touid=" + userId) && body.contains("operation=1") && body.contains("areaid=7"));
        assertTrue(adapter.getItemByPostion(card.position()).isInterested());

        MapView map = view.findViewById(R.id.bmapView);
        assertTrue(map.getMap().isMyLocationEnabled());
        // Ending the host should turn my-location off on the map.
        reactContext.onHostDestroy();
        assertFalse(map.getMap().isMyLocationEnabled());
    }

    /** A filter that finds nobody is rolled back (the old tab stays selected); one that finds users is kept. */
    @Test
    public void emptyFilterIsRolledBackAndAFoundOneKept() throws Exception {
        // An empty action gives no source.
        RNCircleMapView view = openMap("{}");
        // Takes the first users request so the next take sees the filter's request.
        take("/circle/map/users");

        // rl_work sends type 1, which the dispatcher answers with no users.
        view.findViewById(R.id.rl_work).performClick();
        assertEquals("1", take("/circle/map/users").getRequestUrl().queryParameter("type"));
        // Waits for the toast, since the empty answer is handled on the main looper.
        pumpUntil(() -> "切换后没有人呦~换个地方试试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("切换后没有人呦~换个地方试试", ShadowToast.getTextOfLatestToast());
        assertTrue(view.findViewById(R.id.rl_all).isSelected());
        assertFalse(view.findViewById(R.id.rl_work).isSelected());

        // rl_car sends type 2, which gets u1 and u2, so the tab is kept.
        view.findViewById(R.id.rl_car).performClick();
        assertEquals("2", take("/circle/map/users").getRequestUrl().queryParameter("type"));
        pumpUntil(() -> view.findViewById(R.id.rl_car).isSelected());
        assertTrue(view.findViewById(R.id.rl_car).isSelected());
        assertFalse(view.findViewById(R.id.rl_all).isSelected());
    }

    /**
     * Each wait lasts up to 5 seconds, and a timeout fails with the path as message; dropped
     * requests are gone, so a later take cannot see them.
     */
    private RecordedRequest take(String path) throws InterruptedException {
        RecordedRequest request;
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(path, request);
        } while (!request.getPath().startsWith(path));
        return request;
    }
}
