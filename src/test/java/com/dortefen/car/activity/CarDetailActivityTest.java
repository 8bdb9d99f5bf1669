/*
 * Runs CarDetailActivity against a MockWebServer. setUp installs a dispatcher keyed on request
 * path and an OkHttp client whose interceptor sends every request to that server. That client is
 * wired into RxDataManager and NetWorkFactory, and setUp also prepares JumpSDK and Fresco. Each
 * test opens the detail from a wbmain jump URL, then polls the main looper in 25 ms steps until
 * the expected view or started activity appears, because answers arrive on network threads.
 * mDetail is the detail endpoint's body, replaced per test before the page opens. tearDown
 * restores the earlier client, logs out, resets the server settings and stops the server.
 */
package com.dortefen.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.WubaSetting;
import com.dortefen.car.R;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.login.LoginHandle;
import com.dortefen.loginsdk.activity.account.JumpFunctionActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.rx.RxDataManager;
import com.dortefen.walle.components.ComManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The car detail shows the rows of its answer; its contact bar dials the seller's number
 * and opens the floor-price form. Every host (the fixed car hosts too) is led to the loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class CarDetailActivityTest {
    /**
     * Two blocks: a title area with its price, and a contact area with the floor-price button and
     * a phone button. The phone button's phonenum is empty; the dialled number comes from the
     * /api/detail/car/phone answer.
     */
    private static final String DETAIL = "{\"status\":\"0\",\"msg\":\"\",\"result\":{\"info\":["
            + "{\"usedcar_title_area\":{\"title\":\"大众 朗逸 2018款\",\"priceInfo\":{\"price\":\"8.5\",\"unit\":\"万\",\"desc\":\"\"}}},"
            + "{\"car_collect_linkman_area\":{\"floor_price\":{\"title\":\"询底价\",\"icon\":\"\"},"
            + "\"tel_info\":{\"title\":\"电话咨询\",\"icon\":\"\",\"phonenum\":\"\",\"showTips\":\"\"}}}]}}";
    private final MockWebServer mServer = new MockWebServer();
    /**
     * Volatile because the dispatcher reads it on the server's thread while tests write it on the
     * test thread.
     */
    private volatile String mDetail = DETAIL;
    /**
     * Saved in setUp so tearDown can put the shared engine back on the client it had before.
     */
    private OkHttpClient mPreviousClient;

    @Before
    public void setUp() throws Exception {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Paths are matched after the interceptor's rewrite. The detail path matches by
                // suffix and the others must be exact; anything unmatched gets a 404.
                String path = request.getRequestUrl().encodedPath();
                if (path.endsWith("/api/detail/ershouche/1001")) {
                    return new MockResponse().setBody(mDetail);
                } else if (path.equals("/api/access/phone/getNum")) {
                    return new MockResponse().setBody("{\"status\":\"1\",\"result\":{\"isCityOpen\":\"false\"}}");
                } else if (path.equals("/passport/mobile/getcode")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"已发送\",\"data\":{\"tokencode\":\"tk-9\"}}");
                } else if (path.equals("/passport/login/mobile")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"登录成功\",\"data\":{\"userid\":\"1001\",\"ppu\":\"PPU-1\"}}");
                } else if (path.equals("/passport/userinfo")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"userid\":\"1001\",\"nickname\":\"小王\"}}");
                } else if (path.equals("/api/detail/car/phone")) {
                    return new MockResponse().setBody("{\"result\":{\"tel\":{\"phoneNum\":\"13800000000\",\"infoId\":\"1001\",\"isEncrypt\":false}}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        mServer.start();
        final HttpUrl base = mServer.url("/");
        // Keeps each request's path and query but replaces scheme, host and port. Fixed hosts
        // written into the app therefore also reach the loopback server.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host(base.host()).port(base.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        Application app = RuntimeEnvironment.getApplication();
        // Read from the OkHttpHandler singleton before the engine is replaced.
        mPreviousClient = OkHttpHandler.getInstance().getClient();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).setOkHttpClient(client).build());
        NetWorkFactory.initialize(app);
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        // the app starts Fresco once a process; a test before this one may have shut it down (its flag stays set)
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Rebuilds the engine on the client saved in setUp.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).setOkHttpClient(mPreviousClient).build());
        NetWorkFactory.initialize(RuntimeEnvironment.getApplication());
        // Logging out and then draining the main looper runs any work the logout posted before the
        // server settings are reset.
        LoginClient.logoutAccount(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // Resets the server environment, which the video test changes through redirectHosts.
        WubaSetting.initializeSeverEnv();
        mServer.shutdown();
    }

    @Test
    public void detailShowsItsRowsDialsTheSellerAndOpensTheFloorPriceForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The params JSON is URL-encoded. Its infoID 1001 and list_name ershouche match the
        // dispatcher's detail path.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app,
                "wbmain://jump/car/detail?params=%7B%22infoID%22%3A%221001%22%2C%22list_name%22%3A%22ershouche%22%2C%22full_path%22%3A%224%2C29%22%7D");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
        TextView title = null;
        // Polls up to 400 rounds of 25 ms, about 10 s, until the detail answer has built the title
        // row.
        for (int i = 0; i < 400 && title == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            title = detail.findViewById(R.id.car_area_title);
        }
        assertNotNull("no title row", title);
        assertEquals("大众 朗逸 2018款", title.getText().toString());

        // The dial comes only after the phone request returns, so the started activity is polled
        // for as well.
        detail.findViewById(R.id.tel_area).performClick();
        Intent dial = null;
        for (int i = 0; i < 400 && dial == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            dial = shadowOf(detail).getNextStartedActivity();
        }
        assertNotNull("nothing dialled", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());

        // The floor-price button is found by its label text; the label's parent is the clickable
        // container.
        View floorPrice = (View) findText(detail.findViewById(R.id.bottom_layout), "询底价").getParent();
        floorPrice.performClick();
        // The form must show at once and contain the phone input.
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertNotNull(form.findViewById(R.id.tel_edit));
    }

    /** A detail with pictures opens them big; its share button lists the share channels. */
    @Test
    public void picturesOpenBigAndShareListsTheChannels() throws Exception {
        // An image area plus a titleinfo share entry whose extshareto lists two channels, WEIXIN
        // and QQ.
        mDetail = "{\"status\":\"0\",\"result\":{\"info\":[{\"car_image_area\":{\"title\":\"大众 朗逸\",\"infoId\":\"1001\","
                + "\"image_list\":[{\"smallPic\":\"\",\"midPic\":\"\",\"bigPic\":\"\"}]}},"
                + "{\"titleinfo\":[{\"type\":\"share\",\"title\":\"分享\",\"shareInfo\":{\"title\":\"大众 朗逸\","
                + "\"url\":\"https://m.example/car/1001\",\"extshareto\":\"WEIXIN,QQ\"}}]}]}}";
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app,
                "wbmain://jump/car/detail?params=%7B%22infoID%22%3A%221001%22%2C%22list_name%22%3A%22ershouche%22%7D");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
        View picture = null;
        for (int i = 0; i < 400 && picture == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            picture = detail.findViewById(R.id.rl_top_img_layout);
        }
        assertNotNull("no picture", picture);
        picture.performClick();
        // No polling is needed: the click starts CarBigImageActivity synchronously.
        assertEquals(CarBigImageActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        View share = null;
        for (int i = 0; i < 400 && share == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // The share button is found by content description among shown views and may appear
            // later than the picture, so it is polled for.
            share = findByDescription(detail.findViewById(R.id.top_layout), "分享");
        }
        assertNotNull("no share button", share);
        share.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        androidx.recyclerview.widget.RecyclerView channels = dialog.findViewById(R.id.recyclerview);
        // One channel for each entry in extshareto.
        assertEquals(2, channels.getAdapter().getItemCount());
        // 微信好友 shares the page's link with the detail's user, and the sheet closes
        channels.measure(1080, 600);
        channels.layout(0, 0, 1080, 600);
        channels.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    /** 朋友圈 on a used-car detail whose share has no mini-program picture shares the page's link, not a picture. */
    @Test
    public void momentsShareWithoutAMiniProgramPictureSharesTheLink() throws Exception {
        // Same page, but extshareto names only FRIENDS, so the first channel cell is that one.
        mDetail = "{\"status\":\"0\",\"result\":{\"info\":[{\"car_image_area\":{\"title\":\"大众 朗逸\",\"infoId\":\"1001\","
                + "\"image_list\":[{\"smallPic\":\"\",\"midPic\":\"\",\"bigPic\":\"\"}]}},{\"titleinfo\":[{\"type\":\"share\",\"title\":\"分享\","
                + "\"shareInfo\":{\"title\":\"大众 朗逸\",\"url\":\"https://m.example/car/1001\",\"extshareto\":\"FRIENDS\"}}]}]}}";
        final java.util.List<com.dortefen.walle.Request> shared = new java.util.ArrayList<>();
        // The current share handler is kept, and the finally block puts it back even if something
        // in the try fails.
        com.dortefen.walle.components.ComHandle shareHandle = ComManager.getInstence().getHandle("share");
        ComManager.getInstence().registerComponent("share", new com.dortefen.walle.components.ComHandle() {
            @Override
            public void handle(android.content.Context context, com.dortefen.walle.Request request, com.dortefen.walle.Response response) {
                shared.add(request);
            }
        });
        try {
            Intent intent = PageTransferManager.getJumpIntentByProtocol(RuntimeEnvironment.getApplication(),
                    "wbmain://jump/car/detail?params=%7B%22infoID%22%3A%221001%22%2C%22list_name%22%3A%22ershouche%22%2C%22full_path%22%3A%224%2C29%22%7D");
            CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
            View share = null;
            for (int i = 0; i < 400 && share == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                share = findByDescription(detail.findViewById(R.id.top_layout), "分享");
            }
            assertNotNull("no share button", share);
            share.performClick();
            androidx.recyclerview.widget.RecyclerView channels = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
            channels.measure(1080, 600);
            channels.layout(0, 0, 1080, 600);
            channels.getChildAt(0).performClick();
        } finally {
            ComManager.getInstence().registerComponent("share", shareHandle);
        }
        assertEquals(1, shared.size());
        // The recorded request must target FRIENDS and must not be an image share.
        assertEquals("FRIENDS", shared.get(0).getString("shareto"));
        assertFalse("imageshare".equals(shared.get(0).getString("type")));
    }

    /** The video viewing asked while logged out asks for login, and opens the chat once it has succeeded. */
    @Test
    public void videoViewingResumesAfterTheLoginItAskedFor() throws Exception {
        // Only a contact area with a video_info block, whose userid 2002 the chat should carry.
        mDetail = "{\"status\":\"0\",\"result\":{\"info\":[{\"car_collect_linkman_area\":{\"video_info\":{"
                + "\"title\":\"视频看车\",\"userid\":\"2002\",\"usersource\":\"2\",\"dialogInfo\":{\"title\":\"视频看车\"}}}}]}}";
        // Points the app's configured hosts at the mock server as well as the interceptor's
        // rewrite.
        WubaSetting.redirectHosts(mServer.url("/").toString());
        Application app = RuntimeEnvironment.getApplication();
        // the login component and its dispatcher keep the Application of the first test that used them
        ComManager.getInstence().registerComponent("login", new LoginHandle());
        // The static sDispatcher is cleared by reflection so the next use does not reuse the
        // earlier instance.
        Field dispatcher = Class.forName("com.dortefen.login.PreferenceUtils").getDeclaredField("sDispatcher");
        dispatcher.setAccessible(true);
        dispatcher.set(null, null);
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app,
                "wbmain://jump/car/detail?params=%7B%22infoID%22%3A%221001%22%2C%22list_name%22%3A%22ershouche%22%7D");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
        TextView video = null;
        for (int i = 0; i < 400 && video == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            video = findText(detail.getWindow().getDecorView(), "视频看车");
        }
        assertNotNull("no video button", video);
        ((View) video.getParent().getParent()).performClick();
        // The login page is started on the application, not on the detail activity, so the
        // application's shadow is checked.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(JumpFunctionActivity.class.getName(), login.getComponent().getClassName());

        // Fills the phone number and asks for a code; settle lets the getcode request finish
        // before the code is entered and submitted.
        JumpFunctionActivity page = Robolectric.buildActivity(JumpFunctionActivity.class, login).setup().get();
        ((EditText) page.findViewById(R.id.loginsdk_login_phone)).setText("13800000000");
        page.findViewById(R.id.loginsdk_login_send_code).performClick();
        settle(null);
        ((EditText) page.findViewById(R.id.loginsdk_login_code)).setText("123456");
        page.findViewById(R.id.loginsdk_login_submit).performClick();
        // After login the detail itself must start the chat, so its own started activities are
        // polled.
        Intent chat = settle(detail);
        assertNotNull("no chat after login", chat);
        // The chat intent's extras must contain the userid 2002 from video_info.
        assertTrue(chat.toString(), String.valueOf(chat.getExtras()).contains("2002"));
    }

    /** Lets the main looper and the network run; the next page the activity starts, if one is given. */
    private static Intent settle(android.app.Activity activity) throws InterruptedException {
        // Polls up to 80 rounds of 25 ms, about 2 s. With a null activity nothing is checked, so
        // all 80 rounds run and null is returned.
        Intent started = null;
        for (int i = 0; i < 80 && started == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            started = activity == null ? null : shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    /**
     * Depth-first, pre-order search that returns the first shown view whose content description
     * equals the text. A null description becomes the string "null" through String.valueOf.
     */
    private static View findByDescription(View view, String description) {
        if (view.isShown() && description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findByDescription(((android.view.ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text equals the given
     * string, shown or not.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A detail whose "other" block is null still shows its rows. */
    @Test
    public void detailWithANullOtherBlockShowsItsRows() throws Exception {
        // DETAIL ends in "]}}". Cutting the last two characters and appending ,"other":null}}
        // leaves "other" as a null key in result, beside info.
        mDetail = DETAIL.substring(0, DETAIL.length() - 2) + ",\"other\":null}}";
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app,
                "wbmain://jump/car/detail?params=%7B%22infoID%22%3A%221001%22%2C%22list_name%22%3A%22ershouche%22%7D");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
        TextView title = null;
        for (int i = 0; i < 400 && title == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            title = detail.findViewById(R.id.car_area_title);
        }
        assertNotNull("no title row", title);
        assertEquals("大众 朗逸 2018款", title.getText().toString());
    }

    /** A detail whose commonData is not JSON ends its loading with the error panel. */
    @Test
    public void detailWithCommonDataThatIsNotJsonShowsTheErrorPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app,
                "wbmain://jump/car/detail?params=%7B%22infoID%22%3A%221001%22%2C%22list_name%22%3A%22ershouche%22%2C%22commonData%22%3A%22x%22%7D");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
        // Gives the load about 2 s, then expects the error panel rather than content.
        settle(null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.RequestError).getVisibility());
    }

    /** A contact bar whose concern count is empty still shows the phone button. */
    @Test
    public void contactBarWithAnEmptyConcernCountShowsThePhone() throws Exception {
        // A contact area whose concern_info has an empty concerns string alongside the phone
        // button block.
        mDetail = "{\"status\":\"0\",\"result\":{\"info\":[{\"car_collect_linkman_area\":{"
                + "\"tel_info\":{\"title\":\"电话咨询\",\"icon\":\"\",\"phonenum\":\"\",\"showTips\":\"\"},"
                + "\"concern_info\":{\"title\":\"关注\",\"concerns\":\"\"}}}]}}";
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app,
                "wbmain://jump/car/detail?params=%7B%22infoID%22%3A%221001%22%2C%22list_name%22%3A%22ershouche%22%7D");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
        View phone = null;
        for (int i = 0; i < 400 && phone == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            phone = detail.findViewById(R.id.tel_area);
        }
        assertNotNull("no phone button", phone);
    }
}
