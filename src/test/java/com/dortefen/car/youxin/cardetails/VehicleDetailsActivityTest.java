/*
 * Drives the car detail route end to end against a MockWebServer. setUp swaps in an OkHttpClient
 * whose interceptor sends every request to the loopback server, where the dispatcher answers each
 * path from mAnswers or with 404. Each test registers the answers it needs, opens the page through
 * openYouxinDetail, then polls the main looper until RecyclerView rows bind. tearDown hands back
 * the earlier client and stops the server.
 */
package com.dortefen.car.youxin.cardetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.activity.CarDetailActivity;
import com.dortefen.car.youxin.cardetails.adapter.VehicleDetailsAdapter;
import com.dortefen.car.youxin.cardetails.viewholder.VehicleDetailsPriceViewHolder2;
import com.dortefen.car.youxin.cardetails.viewholder.VehiclePicViewHolder;
import com.dortefen.car.youxin.cardetails.viewholder.VehicleTopPicViewHolder;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * UX variant: the car detail asks ifUX; a Youxin car opens VehicleDetailsActivity, which lists its rows
 * from ux/basicInfo (the fixed ux host is led to the loopback server), or shows the ordinary detail when that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleDetailsActivityTest {
    /**
     * This is the shared path prefix of the endpoints answered here, and answers are keyed by the
     * full encoded path, e.g. UX + "ifUX".
     */
    private static final String UX = "/api/detail/car/ux/";
    private final MockWebServer mServer = new MockWebServer();
    /**
     * Maps a path to its canned response. Any endpoint a test leaves out, such as piclist in the
     * first test, is answered with 404.
     */
    private final Map<String, MockResponse> mAnswers = new HashMap<>();
    /**
     * Records every path the server saw. The MockWebServer thread writes it while the test thread
     * reads it, so it is a concurrent set.
     */
    private final Set<String> mAsked = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Holds the client OkHttpHandler had before setUp, so tearDown can restore it.
     */
    private OkHttpClient mPreviousClient;

    @Before
    public void setUp() throws Exception {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matching on the encoded path alone ignores host and query, so one entry answers
                // every request to that path.
                String path = request.getRequestUrl().encodedPath();
                mAsked.add(path);
                MockResponse answer = mAnswers.get(path);
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        mServer.start();
        final HttpUrl base = mServer.url("/");
        // Only scheme, host and port are rewritten while path and query are kept, so fixed https
        // hosts in the app reach the plain-http loopback server under their own paths.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host(base.host()).port(base.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        Application app = RuntimeEnvironment.getApplication();
        // Captured before prepareNet installs the test client, so tearDown hands back the earlier
        // one.
        mPreviousClient = OkHttpHandler.getInstance().getClient();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).setOkHttpClient(client).build());
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        // Every test answers ifUX the same way, so the car detail always forwards to
        // VehicleDetailsActivity; only basicInfo and the later answers differ between tests.
        mAnswers.put(UX + "ifUX", new MockResponse().setBody("{\"code\":200,\"data\":1}"));
    }

    @After
    public void tearDown() throws Exception {
        // Rebuilt with the saved client so later test classes do not keep routing requests to this
        // test's server after it has been shut down.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).setOkHttpClient(mPreviousClient).build());
        mServer.shutdown();
    }

    /** Opens route car/detail for car 42 and answers the page the car detail sends the Youxin car on to. */
    private VehicleDetailsActivity openYouxinDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // params is URL-encoded JSON, and its infoID is what must arrive as the car_id extra
        // checked below.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app,
                "wbmain://jump/car/detail?params=%7B%22infoID%22%3A%2242%22%2C%22full_path%22%3A%224%2C29%22%7D");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
        Intent next = null;
        // Runs up to 200 rounds of 25 ms, about 5 s. The sleep lets the network thread answer
        // ifUX, idle then runs what was posted, and the loop stops at the first started activity.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(detail).getNextStartedActivity();
        }
        assertNotNull("the car detail opened nothing", next);
        assertEquals(VehicleDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("car_id"));
        // Robolectric does not launch started activities, so the page is built from the forwarded
        // intent, carrying exactly the extras the car detail put in.
        return Robolectric.buildActivity(VehicleDetailsActivity.class, next).setup().get();
    }

    /**
     * Polls up to about 5 s for the bound holder at an adapter position. Each round forces a
     * 1080x4000 measure and layout so RecyclerView creates and binds holders. It returns null on
     * timeout, which the callers' instanceof checks then reject.
     */
    private static RecyclerView.ViewHolder awaitRow(RecyclerView list, int position) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // Until the page sets its adapter there are no rows to lay out, so the round only
            // waits.
            if (list.getAdapter() == null) {
                continue;
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // The lookup is by adapter position among laid-out holders, so a row that falls below
            // the 4000 px height stays null even if the adapter has it.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }

    @Test
    public void youxinCarListsTheTopPictureAndThePriceRows() throws Exception {
        mAnswers.put(UX + "basicInfo", new MockResponse().setBody("{\"code\":200,\"data\":{\"carid\":\"42\","
                + "\"carname\":\"大众朗逸 2018款 1.6L\",\"price\":\"8.50\",\"status\":\"0\","
                + "\"pic\":{\"pic_src\":\"http://127.0.0.1/1.jpg\",\"pic_src_big\":\"http://127.0.0.1/1b.jpg\"}}}"));
        VehicleDetailsActivity page = openYouxinDetail();

        RecyclerView list = page.findViewById(R.id.content_layout);
        // Row 0 is expected to be the top picture with the banner price, and row 1 the price row
        // with the car name.
        RecyclerView.ViewHolder top = awaitRow(list, 0);
        assertTrue(String.valueOf(list.getAdapter()), list.getAdapter() instanceof VehicleDetailsAdapter);
        assertTrue(String.valueOf(top), top instanceof VehicleTopPicViewHolder);
        TextView bannerPrice = top.itemView.findViewById(R.id.tv_detail_vehicledetailsprice_bannerprice);
        // The banner appends 万 to the price string, so "8.50" becomes "8.50万".
        assertEquals("8.50万", bannerPrice.getText().toString());

        RecyclerView.ViewHolder price = awaitRow(list, 1);
        assertTrue(String.valueOf(price), price instanceof VehicleDetailsPriceViewHolder2);
        TextView carName = price.itemView.findViewById(R.id.tv_detail_vehicledetailprice_carname);
        assertEquals("大众朗逸 2018款 1.6L", carName.getText().toString());
    }

    @Test
    public void aCarWithoutANameStillListsItsPriceRow() throws Exception {
        // This answer has no carname and no pic, so the price row must still bind when those
        // fields are absent.
        mAnswers.put(UX + "basicInfo", new MockResponse().setBody("{\"code\":200,\"data\":{\"carid\":\"42\","
                + "\"price\":\"8.50\",\"status\":\"0\"}}"));
        VehicleDetailsActivity page = openYouxinDetail();

        RecyclerView.ViewHolder price = awaitRow(page.findViewById(R.id.content_layout), 1);
        assertTrue(String.valueOf(price), price instanceof VehicleDetailsPriceViewHolder2);
    }

    @Test
    public void laterPictureAndMaintenanceAnswersFillTheirRows() throws Exception {
        mAnswers.put(UX + "basicInfo", new MockResponse().setBody("{\"code\":200,\"data\":{\"carid\":\"42\","
                + "\"carname\":\"大众朗逸\",\"price\":\"8.50\",\"status\":\"0\"}}"));
        // piclist returns two modules, holding 2 and 1 pictures.
        mAnswers.put(UX + "piclist", new MockResponse().setBody("{\"code\":200,\"data\":[{\"pic_list\":["
                + "{\"pic_src\":\"http://127.0.0.1/1.jpg\"},{\"pic_src\":\"http://127.0.0.1/2.jpg\"}]},"
                + "{\"pic_list\":[{\"pic_src\":\"http://127.0.0.1/3.jpg\"}]}]}"));
        // The maintenance entrance_text is what row 2 must end up showing; bottom_lists is empty.
        mAnswers.put(UX + "maintenance", new MockResponse().setBody("{\"code\":200,\"data\":{\"report_from\":\"4S\","
                + "\"get_report_date\":\"2026-12-01\",\"report_text\":\"来自4S店的记录\",\"entrance_text\":\"查看全部维保\","
                + "\"bottom_lists\":[]}}"));
        VehicleDetailsActivity page = openYouxinDetail();

        RecyclerView list = page.findViewById(R.id.content_layout);
        assertNotNull(awaitRow(list, 0));
        // three fixed rows, then one row a picture of both modules
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 6; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(6, list.getAdapter().getItemCount());
        // Index 5, the last of the six rows, holds the pictures.
        assertTrue(awaitRow(list, 5) instanceof VehiclePicViewHolder);

        // Row 2 can bind before the maintenance answer arrives, so the text view is looked up
        // again on each round in case the holder was rebound or replaced.
        TextView entrance = awaitRow(list, 2).itemView.findViewById(R.id.tv_detail_history_checkdetailsmaintains);
        for (int i = 0; i < 200 && !"查看全部维保".contentEquals(entrance.getText()); i++) {
            Thread.sleep(25);
            entrance = awaitRow(list, 2).itemView.findViewById(R.id.tv_detail_history_checkdetailsmaintains);
        }
        assertEquals("查看全部维保", entrance.getText().toString());
    }

    @Test
    public void failedYouxinDetailShowsTheOrdinaryDetail() throws Exception {
        // The HTTP status is 200 and the failure sits in the body's code of 500.
        mAnswers.put(UX + "basicInfo", new MockResponse().setBody("{\"code\":500,\"message\":\"busy\"}"));
        VehicleDetailsActivity page = openYouxinDetail();

        // This loop only sleeps. It waits until the server thread has logged the basicInfo
        // request, so the adapter check below follows the failed call.
        for (int i = 0; i < 200 && !mAsked.contains(UX + "basicInfo"); i++) {
            Thread.sleep(25);
        }
        RecyclerView list = page.findViewById(R.id.content_layout);
        // The looper is then idled until some adapter is set, for up to about 5 s.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the ordinary detail's own list (its sections come from the detail answer)
        assertNotNull(list.getAdapter());
        // Any adapter other than VehicleDetailsAdapter passes, because the test does not name the
        // ordinary detail's adapter type.
        assertTrue(String.valueOf(list.getAdapter()), !(list.getAdapter() instanceof VehicleDetailsAdapter));
    }
}
