/*
 * Drives TribeDetailActivity end to end under Robolectric against a MockWebServer. setUp registers
 * the host services, installs the Rx engine, points HTTP_API_DOMAIN at the server and initializes
 * preferences and Fresco. openPost then installs a path-based dispatcher, opens the page through
 * PageTransferManager's jump as a feed row would, waits for the detail request for aid 9001, and
 * idles the main looper until rows appear. Tests click views and check row counts, texts, dialogs,
 * toasts and started activities; the manager-action tests hold the server's answer on a latch
 * until the page has left the foreground. tearDown closes any opened page, then stops the server.
 */
package com.dortefen.tribe.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.jump.JumpSDK;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.ActionLogServiceImpl;
import com.dortefen.platformserviceimp.AppInfoServiceImpl;
import com.dortefen.platformserviceimp.JumpServiceImpl;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.multitickets.MultiTicketsManager;
import com.dortefen.loginsdk.session.LoginSessionManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.R;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.WubaTribeInitializer;
import com.dortefen.tribe.detail.adapter.TribeDetailAdapter;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.detail.entity.FloatPanelData;
import com.dortefen.tribe.detail.entity.IDetailItemBean;
import com.dortefen.tribe.detail.entity.OperationsBean;
import com.dortefen.tribe.detail.entity.ReplyItemBean;
import com.dortefen.tribe.detail.entity.ReplyTitleBean;
import com.dortefen.tribe.detail.entity.ShareBean;
import com.dortefen.tribe.detail.fragment.FloatPanelDialogFragment;
import com.dortefen.tribe.detail.fragment.OperationsDialogFragment;
import com.dortefen.tribe.detail.parser.DetailOperationsParser;
import com.dortefen.tribe.utils.PrivatePreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The post page asks for the post named in its protocol, lists its rows, unfolds hot replies, shares and takes replies. */
@RunWith(RobolectricTestRunner.class)
public class TribeDetailActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // As the host does at start.
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        PlatFormServiceRegistry.registeIActionLogService(ActionLogServiceImpl.class);
        PlatFormServiceRegistry.registeAppInfoService(AppInfoServiceImpl.class);
        PlatFormServiceRegistry.registeIJumpService(JumpServiceImpl.class);
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        WubaTribeInitializer.applicationContext = app;
        PrivatePreferencesUtils.init(app);
        // Put into test mode before Fresco.initialize, which loads through SoLoader.
        com.facebook.soloader.SoLoader.setInTestMode();
        Fresco.initialize(app);
    }

    /** The opened page, closed after each test as the user leaves it (its presenter lets go of the share results). */
    private ActivityController<TribeDetailActivity> opened;

    @After
    public void tearDown() throws Exception {
        // JUnit makes a new instance per test, so this stays null in tests that never open a post
        // page.
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        server.shutdown();
    }

    /**
     * Builds a reply list: replies(2, "r") gives ids r0 and r1 with contents reply 0 and reply 1.
     */
    private static JSONObject replies(int count, String prefix) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++) {
            list.put(new JSONObject().put("reply_id", prefix + i).put("content", "reply " + i));
        }
        return new JSONObject().put("list", list);
    }

    /** Opens post 9001 as the server lists it and waits until its rows are in. */
    private TribeDetailActivity openPost(JSONArray list) throws Exception {
        return openPost(list, null);
    }

    private TribeDetailActivity openPost(JSONArray list, JSONObject share) throws Exception {
        // putOpt skips a null share, so without one the data has no share key at all.
        return openPost(new JSONObject().put("list", list).putOpt("share", share));
    }

    private TribeDetailActivity openPost(JSONObject data) throws Exception {
        // Wrapped in the status 1 envelope used by every detail answer here.
        final String detail = new JSONObject().put("status", 1).put("data", data).toString();
        // the page also asks for its dialogs, ads and admire settings: those get nothing
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The reply send path answers with one reply, n1, which the reply test expects to
                // see listed.
                if (path.startsWith("/api/community/pub/answer/first")) {
                    return new MockResponse().setBody("{\"status\":1,\"data\":{\"list\":[{\"reply_id\":\"n1\",\"content\":\"hello\"}]}}");
                }
                return new MockResponse().setBody(path.startsWith("/api/community/details/detaildata")
                        ? detail : "{\"status\":0}");
            }
        });
        // as a feed row opens a post: through the app's jump, route core/tribeDetail
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // The internal scheme set here matches the scheme of the URI jumped to below.
        JumpSDK.init(feed, new JumpSDK.Config().setInternalScheme("wbmain"));
        PageTransferManager.jump(feed, Uri.parse("wbmain://jump/core/tribeDetail?params=%7B%22aid%22%3A%229001%22%7D"));
        // The shadow records the intent instead of launching it; the page is then built from that
        // same intent so it reads the protocol's params.
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(TribeDetailActivity.class.getName(), intent.getComponent().getClassName());

        opened = Robolectric.buildActivity(TribeDetailActivity.class, intent);
        TribeDetailActivity activity = opened.setup().get();
        boolean asked = false;
        // Other requests from the page may arrive first, so requests are read until the matching
        // one turns up, the first with a five-second wait and each later one with one second; a
        // timeout yields null and ends the loop.
        for (RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS); request != null && !asked;
                request = server.takeRequest(1, TimeUnit.SECONDS)) {
            asked = request.getPath().startsWith("/api/community/details/detaildata")
                    && (request.getPath() + request.getBody().readUtf8()).contains("aid=9001");
        }
        assertTrue(asked);
        // The page's list; the loop below waits until its adapter has rows.
        RecyclerView rows = activity.findViewById(R.id.tribe_detail_recyclerView);
        // Rows are polled every 20 ms for up to five seconds, idling the main looper between
        // sleeps so the parsed answer can be delivered; on time-out the page is returned as it is
        // and the caller's row checks fail.
        long end = System.currentTimeMillis() + 5000;
        while ((rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void postNamedInTheProtocolIsFetchedAndItsRowsListed() throws Exception {
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("user", new JSONObject().put("uid", "42").put("name", "author")))
                .put(new JSONObject().put("reply_title", new JSONObject().put("type", "2").put("total", 1)))
                .put(new JSONObject().put("reply_list", replies(1, "r")));

        TribeDetailActivity activity = openPost(list);

        RecyclerView rows = activity.findViewById(R.id.tribe_detail_recyclerView);
        // user, reply title, one reply, then the no-more footer (fewer than 20 replies)
        assertEquals(4, rows.getAdapter().getItemCount());
        // The name view is looked up on the whole activity, so this passes only once the user row
        // is bound.
        assertEquals("author", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void tappingTheUnfoldRowShowsTheHotRepliesBeyondFive() throws Exception {
        // Eight hot replies, of which the page shows five before an unfold row.
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("user", new JSONObject().put("uid", "42").put("name", "author")))
                .put(new JSONObject().put("reply_title", new JSONObject().put("type", "1").put("title", "hot")))
                .put(new JSONObject().put("hot_reply_list", replies(8, "h")))
                .put(new JSONObject().put("reply_title", new JSONObject().put("type", "2").put("total", 1)))
                .put(new JSONObject().put("reply_list", replies(1, "a")));
        TribeDetailActivity activity = openPost(list);
        RecyclerView rows = activity.findViewById(R.id.tribe_detail_recyclerView);
        // user, hot title, five hot replies, unfold row, all-reply title, one reply, no-more footer
        assertEquals(11, rows.getAdapter().getItemCount());
        // An exact 480 by 4000 layout makes the RecyclerView bind holders for its rows; without it
        // findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);

        // Position 7 is the unfold row: user at 0, hot title at 1, hot replies at 2 to 6.
        rows.findViewHolderForAdapterPosition(7).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Laid out again so the inserted rows get views too.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);

        // The 11 rows lose the unfold row and gain the three hidden hot replies: 11 - 1 + 3 = 13.
        assertEquals(13, rows.getAdapter().getItemCount());
        // A child count equal to the item count shows all 13 rows fit in the 4000 px height.
        assertEquals(13, rows.getChildCount());
    }

    @Test
    public void bottomShareHandsThePostsShareEntriesToTheAppShare() throws Exception {
        // the host registers its components (login, share, location) at start
        com.dortefen.walle.components.ComManager.init(RuntimeEnvironment.getApplication());
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("user", new JSONObject().put("uid", "42").put("name", "author")));
        // One share entry naming two platforms, comma-separated, which makes the share ask for a
        // choice.
        JSONObject share = new JSONObject().put("share_list", new JSONArray().put(new JSONObject()
                .put("shareto", "WEIXIN,QQ").put("type", "webpage").put("title", "post title")
                .put("content", "post text").put("url", "https://tribe.example/post/9001")));
        TribeDetailActivity activity = openPost(list, share);

        activity.findViewById(R.id.wb_bottom_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // two platforms: the app's share asks which one
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The title and labels are compared with the app's own strings, in the order the platforms
        // are listed.
        assertEquals("分享到", shadowOf(menu).getTitle().toString());
        assertEquals(Arrays.asList("微信好友", "QQ"), Arrays.asList(shadowOf(menu).getItems()).stream()
                .map(CharSequence::toString).collect(Collectors.toList()));
    }

    @Test
    public void replySentFromTheInputBoxIsShownFirstUnderTheReplyTitle() throws Exception {
        // a logged-in user: the login SDK's session holds a user id and a PPU ticket
        if (LoginConfig.appContext == null) {
            LoginConfig.appContext = RuntimeEnvironment.getApplication();
        }
        com.dortefen.commons.utils.PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        com.dortefen.walle.components.ComManager.init(RuntimeEnvironment.getApplication());
        // User id 7 with a PPU ticket under the login SDK's biz path.
        LoginSessionManager.getInstance().setUserId("7");
        MultiTicketsManager.getInstance().saveTicket(LoginConfig.ticketBizPath, "PPU", "ppu-7");
        // The session is a shared singleton: finally clears it so later tests run logged out even
        // when an assertion fails.
        try {
            JSONArray list = new JSONArray()
                    .put(new JSONObject().put("user", new JSONObject().put("uid", "42").put("name", "author")))
                    .put(new JSONObject().put("reply_title", new JSONObject().put("type", "2").put("total", 1)))
                    .put(new JSONObject().put("reply_list", replies(1, "r")));
            TribeDetailActivity activity = openPost(list);
            RecyclerView rows = activity.findViewById(R.id.tribe_detail_recyclerView);
            assertEquals(4, rows.getAdapter().getItemCount());

            // Tapping the hint opens the input box.
            activity.findViewById(R.id.tv_hint).performClick();
            View box = activity.findViewById(R.id.tribe_detail_inputbox);
            assertEquals(View.VISIBLE, box.getVisibility());
            ((TextView) box.findViewById(R.id.edit_message)).setText("hello");
            // Send goes to the server, whose first-answer path returns reply n1; the loop below
            // waits until the row count leaves 4.
            box.findViewById(R.id.input_send).performClick();
            long end = System.currentTimeMillis() + 5000;
            while (rows.getAdapter().getItemCount() == 4 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // the box closes and the new reply comes first under the title, which now counts two
            assertEquals(View.GONE, box.getVisibility());
            // Read from the adapter's item list to check types and order, not just the count.
            List<IDetailItemBean> items = ((TribeDetailAdapter) rows.getAdapter()).getItemList();
            // The 4 rows plus the new reply make 5, and the title total goes from 1 to 2.
            assertEquals(5, items.size());
            assertEquals(2, ((ReplyTitleBean) items.get(1)).total);
            assertEquals("n1", ((ReplyItemBean) items.get(2)).replyId);
            assertEquals("r0", ((ReplyItemBean) items.get(3)).replyId);
        } finally {
            LoginSessionManager.getInstance().clearSession();
        }
    }

    @Test
    public void postWithoutALikeCountShowsTheLikeIconAlone() throws Exception {
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("user", new JSONObject().put("uid", "42").put("name", "author")));
        // like_count is present but empty, the case under test.
        TribeDetailActivity activity = openPost(new JSONObject().put("list", list)
                .put("bottom_reply", new JSONObject().put("like_count", "")));

        RecyclerView rows = activity.findViewById(R.id.tribe_detail_recyclerView);
        // Only a user entry is listed, and the page shows two rows for it.
        assertEquals(2, rows.getAdapter().getItemCount());
        // INVISIBLE rather than GONE, so the count view still takes its layout space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tribe_detail_bottom_like_count).getVisibility());
    }

    @Test
    public void voteWithoutAColourIsShownInThePostText() throws Exception {
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("user", new JSONObject().put("uid", "42").put("name", "author")))
                .put(new JSONObject().put("content", new JSONObject().put("text", "post text")
                        .put("vote", new JSONObject().put("text", "vote"))));
        TribeDetailActivity activity = openPost(list);

        // The vote text comes first, joined to the post text by a space.
        assertEquals("vote post text",
                ((TextView) activity.findViewById(R.id.tribe_detail_content_text)).getText().toString());
    }

    @Test
    public void unlikingAPostWithoutALikeCountShowsThePlaceholder() throws Exception {
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("user", new JSONObject().put("uid", "42").put("name", "author")))
                .put(new JSONObject().put("interactive", new JSONObject()
                        .put("like", new JSONObject().put("count", "").put("state", "1"))));
        TribeDetailActivity activity = openPost(list);

        // The post starts with like state "1" and an empty count; after the tap the count view
        // must show the placeholder label rather than a number.
        activity.findViewById(R.id.interactive_like_layout).performClick();
        assertEquals("点赞", ((TextView) activity.findViewById(R.id.interactive_like_count)).getText().toString());
    }

    /** Past 14 likers the row ends in a "more" icon, the way to the likers list. */
    @Test
    public void moreLikersIconOpensTheLikersList() throws Exception {
        JSONArray users = new JSONArray();
        // Fifteen likers, one more than the fourteen slots, with only the first marked VIP.
        for (int i = 0; i < 15; i++) {
            users.put(new JSONObject().put("avator", "https://tribe.example/a" + i + ".png").put("isVip", i == 0));
        }
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("user", new JSONObject().put("uid", "42").put("name", "author")))
                .put(new JSONObject().put("interactive", new JSONObject()
                        .put("like", new JSONObject().put("count", "20").put("state", "0"))
                        .put("like_users", new JSONObject().put("total", 20).put("users", users))));
        TribeDetailActivity activity = openPost(list);
        RecyclerView rows = activity.findViewById(R.id.tribe_detail_recyclerView);
        // Laid out so the holder at position 1, the interactive row, exists.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);

        // thirteen likers, then the "more" icon in the fourteenth place
        View more = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.like_user_14)
                .findViewById(R.id.like_user_avatar);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The click must start the likers list activity, read from the shadow's next started
        // intent.
        more.performClick();
        assertEquals(com.dortefen.tribe.interacts.like.TribeLikeDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The player's full screen turns a post with a video to landscape; the page handles the turn and stays. */
    @Test
    public void turningToLandscapeKeepsThePageAndItsVideo() throws Exception {
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("user", new JSONObject().put("uid", "42").put("name", "author")))
                .put(new JSONObject().put("video", new JSONObject().put("url", "https://tribe.example/v.mp4")
                        .put("width", 640).put("height", 360)));
        TribeDetailActivity activity = openPost(list);
        RecyclerView rows = activity.findViewById(R.id.tribe_detail_recyclerView);
        // Counted before the turn, to compare with after it.
        int count = rows.getAdapter().getItemCount();

        // A copy of the current configuration, turned to landscape at 640 by 360 dp.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = 640;
        landscape.screenHeightDp = 360;
        // Robolectric recreates the activity on a configuration change unless the activity
        // declares that it handles the change, so finding the same instance afterwards shows the
        // page handled it.
        opened.configurationChange(landscape);

        assertSame(activity, opened.get());
        assertEquals(count, rows.getAdapter().getItemCount());
    }

    /** The post page's advert dialog opens with a button gradient of more than two colours. */
    @Test
    public void advertDialogWithAThreeColourButtonOpens() throws Exception {
        // Parsed straight from JSON with a three-colour comma-separated gradient, with no server
        // involved.
        OperationsBean bean = new DetailOperationsParser().parse("{\"status\":1,\"data\":{\"type\":\"advert\","
                + "\"content\":{\"title\":\"new\",\"btnBgColor\":\"#fce21b,#ffce06,#ff9900\"}}}");
        // A bare FragmentActivity hosts the dialog, so no post page is needed.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        OperationsDialogFragment.newInstance(bean, null, null).show(page.getSupportFragmentManager(), "operationDialog");
        // Runs the pending show transaction so the fragment has a view.
        shadowOf(Looper.getMainLooper()).idle();

        View dialog = page.getSupportFragmentManager().findFragmentByTag("operationDialog").getView();
        assertEquals("new", ((TextView) dialog.findViewById(R.id.operation_title)).getText().toString());
    }

    /** The share panel, shown again after the post's share entries changed, shares the entry its row now shows. */
    @Test
    public void sharePanelShownAgainSharesTheEntryItNowShows() throws Exception {
        // Components and share are initialized as the host does, before the panel shares.
        com.dortefen.walle.components.ComManager.init(RuntimeEnvironment.getApplication());
        com.dortefen.share.ShareInitializer.newInstance().init(RuntimeEnvironment.getApplication());
        TribeDetailActivity activity = openPost(new JSONArray()
                .put(new JSONObject().put("user", new JSONObject().put("uid", "42").put("name", "author"))),
                new JSONObject().put("share_list", new JSONArray()));
        // First showing, with a QQ entry; the fragment found by its tag is kept for later.
        activity.showFloatPanelDialog(panelData("QQ"), false);
        shadowOf(Looper.getMainLooper()).idle();
        FloatPanelDialogFragment panel = (FloatPanelDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("floatPanel");
        panel.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Shown again with a SINA entry; the click below goes through the reference kept from the
        // first showing.
        activity.showFloatPanelDialog(panelData("SINA"), false);
        shadowOf(Looper.getMainLooper()).idle();
        panel.onItemClickListener(0, 0);

        // The expected toast belongs to sharing the entry shown now, not the QQ entry of the first
        // showing.
        assertEquals("新浪微博分享不可用", ShadowToast.getTextOfLatestToast());
    }

    /** A manager action on the panel that fails only after the user left the page ends without a crash. */
    @Test
    public void managerFailureAfterThePageIsGoneEndsQuietly() throws Exception {
        // A 500 answer that arrives after pause, stop and destroy.
        Throwable thrown = answerManagerActionAfter(new MockResponse().setResponseCode(500),
                page -> page.pause().stop().destroy());
        // Null means nothing reached the main thread's uncaught handler.
        assertEquals(null, thrown);
    }

    /** A manager action that succeeds while the page waits in the background is shown as a success. */
    @Test
    public void managerSuccessWhileThePageIsInTheBackgroundIsShownAsSuccess() throws Exception {
        // A success body after pause, saveInstanceState and stop; saving state before stop puts
        // the fragment manager in its state-saved phase, as when the app goes to the background.
        Throwable thrown = answerManagerActionAfter(new MockResponse().setBody("{\"status\":1,\"message\":\"done\"}"),
                page -> page.pause().saveInstanceState(new android.os.Bundle()).stop());
        assertEquals(null, thrown);
        assertEquals("done", ShadowToast.getTextOfLatestToast());
    }

    /** Taps a manager entry, lets the user leave, then has the server answer; returns what the main thread threw. */
    private Throwable answerManagerActionAfter(final MockResponse response,
            java.util.function.Consumer<ActivityController<FragmentActivity>> leave) throws Exception {
        final java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Every request waits on the latch for up to five seconds, so the answer comes
                // only after the page has left.
                answer.await(5, TimeUnit.SECONDS);
                return response;
            }
        });
        // A bare FragmentActivity controller, handed to leave so each test picks how the user goes
        // away.
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        FloatPanelData data = panelData("QQ");
        DetailBaseBean.ManagerMenu menu = new DetailBaseBean.ManagerMenu();
        // Status "1" and a URL on the mock server are all this menu entry carries.
        menu.status = "1";
        menu.url = server.url("/api/community/manage").toString();
        // Added to the empty list from panelData, so this is the only manager entry.
        data.detailData.manager.menuList.add(menu);
        FloatPanelDialogFragment panel = new FloatPanelDialogFragment();
        panel.setDetailData(data.detailData);
        panel.setManagerListener(data.managerListener);
        panel.show(page.get().getSupportFragmentManager(), "floatPanel");
        shadowOf(Looper.getMainLooper()).idle();
        // The tap is expected to start the request to the manage URL, which the latch then holds.
        panel.onItemClickListener(1, 0);

        leave.accept(page);
        final Throwable[] thrown = {null};
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler old = main.getUncaughtExceptionHandler();
        // Exceptions handed to this thread's uncaught handler are recorded instead of ending the
        // test; finally puts the old handler back.
        main.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        try {
            // Released only after leaving, so the server's answer reaches a page that is no longer
            // in the foreground.
            answer.countDown();
            // Up to 1.5 s of idling, ending early at the first recorded throwable; with none, null
            // is returned.
            long end = System.currentTimeMillis() + 1500;
            while (thrown[0] == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            main.setUncaughtExceptionHandler(old);
        }
        return thrown[0];
    }

    /**
     * One share entity for the given platform, an empty mutable manager menu list, and a listener
     * that does nothing and reports false for getShareLead.
     */
    private static FloatPanelData panelData(String shareTo) {
        ShareBean.ShareEntity entity = new ShareBean.ShareEntity();
        entity.shareTo = shareTo;
        entity.url = "https://tribe.example/post/9001";
        FloatPanelData data = new FloatPanelData();
        data.detailData = new DetailBaseBean.DetailData();
        data.detailData.manager = new DetailBaseBean.Manager();
        // A mutable list, so answerManagerActionAfter can add a menu entry.
        data.detailData.manager.menuList = new ArrayList<>();
        data.detailData.shareBean = new ShareBean();
        // Collections.singletonList is immutable; the panel gets exactly one share entry.
        data.detailData.shareBean.shareList = Collections.singletonList(entity);
        data.managerListener = new FloatPanelDialogFragment.ManagerListener() {
            public void onJumpTopicList(String id) { }
            public void goBack() { }
            public void refreshDetail() { }
            public void updateManager(ArrayList<DetailBaseBean.ManagerMenu> managerMenus) { }
            public void onJumpMultiEdit() { }
            public boolean getShareLead() { return false; }
        };
        return data;
    }
}
