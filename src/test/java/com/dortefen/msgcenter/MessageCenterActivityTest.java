/*
 * Runs MessageCenterActivity against a MockWebServer that serves one service entry from
 * /app/service/list and one system message with 2 unread from /app/system/list. setUp saves the
 * app-wide client, installs one that redirects each request to loopback, and prepares the context,
 * preferences, Fresco and JumpSDK; tearDown restores the client. The first test resolves the route
 * in both spellings and listens for UpdateTabEvent on the Rx bus. It then waits for the merged
 * list with waitForRow and opens the system message. The second test logs a user into IM and
 * drives the kick-off tip.
 */
package com.dortefen.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.activity.IMKickOutActivity;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.kickoff.KickOffTipsView;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.multitickets.MultiTicketsManager;
import com.dortefen.loginsdk.session.LoginSessionManager;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.adapter.MessageCenterAdapter;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The route core/msgCenter opens the message center; its list merges the
 * service row and the system messages from the message center server (here on loopback);
 * opening a system message with news starts its page and the tab state counts it no more.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    /**
     * Created per test, so its dispatcher and port belong to that test alone.
     */
    private MockWebServer mServer;
    /**
     * The app-wide client before setUp, put back in tearDown.
     */
    private OkHttpClient mPreviousClient;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/app/service/list")) {
                    // Sends one service, 招聘助手, with the link route as protocol; the test expects
                    // it grouped into the top row.
                    return new MockResponse().setBody("{\"code\":580200,\"data\":[{\"serviceId\":\"s1\","
                            + "\"serviceName\":\"招聘助手\",\"protocol\":\"wbmain://jump/core/link\",\"headPhoto\":\"\",\"subscript\":\"0\"}]}");
                }
                if (path.startsWith("/app/system/list")) {
                    // Sends one system message with unread 2 and the about route as its action;
                    // the test expects a red mark and a server message count of 1 until the
                    // message is opened.
                    return new MockResponse().setBody("{\"code\":580200,\"data\":[{\"type\":\"1\",\"title\":\"系统消息\","
                            + "\"content\":\"账号安全提醒\",\"time\":\"12:00\",\"timestamp\":1000,\"unread\":2,"
                            + "\"action\":\"wbmain://jump/core/about\",\"icon\":\"\"}]}");
                }
                // Fallback reply for any other path the page requests.
                return new MockResponse().setBody("{\"code\":\"1\"}");
            }
        });
        mServer.start();
        final HttpUrl base = mServer.url("/");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // Swaps only the scheme, host and port, so requests for any host reach this server
            // with their path and query intact.
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host(base.host()).port(base.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        Context context = RuntimeEnvironment.getApplication();
        mPreviousClient = OkHttpHandler.getInstance().getClient();
        AppEnv.mAppContext = context;
        PreferencesContextUtils.setContext(context);
        context.getApplicationInfo().nativeLibraryDir = context.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(context);
        // From here the page's Rx network calls go through the redirecting client.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(context).setOkHttpClient(client).build());
        JumpSDK.init(context, new JumpSDK.Config().setInternalScheme("wbmain"));
    }

    @After
    public void tearDown() throws Exception {
        // the app-wide client goes back to the one without the loopback redirect
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).setOkHttpClient(mPreviousClient).build());
        mServer.shutdown();
    }

    /** Waits until the list shows the service row on top and a row titled title, and answers its position. */
    private static int waitForRow(RecyclerView list, String title) throws InterruptedException {
        // Up to 100 passes, 50 ms apart. Each pass idles the main looper so replies are delivered,
        // then lays out the list at 1080x1920 so view holders exist. A pass is skipped until the
        // first item is a MessageGroup. Returns -1 if the titled row never gets a holder.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            MessageCenterAdapter adapter = (MessageCenterAdapter) list.getAdapter();
            if (adapter.getItemCount() == 0 || !(adapter.getItem(0) instanceof MessageBean.MessageGroup)) {
                continue;
            }
            for (int pos = 0; pos < adapter.getItemCount(); pos++) {
                // Requires a bound view holder and not just the item, because callers read and
                // click the row's view.
                if (title.equals(adapter.getItem(pos).title) && list.findViewHolderForAdapterPosition(pos) != null) {
                    return pos;
                }
            }
        }
        return -1;
    }

    @Test
    public void routeOpensMergedListAndOpeningAMessageClearsItsNews() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = PageTransferManager.getJumpIntentByProtocol(context, "wbmain://jump/core/msgCenter");
        assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());
        // the IM notifications' page (MsgCenterJumpPush) names it in lower case
        assertEquals(MessageCenterActivity.class.getName(), PageTransferManager.getJumpIntentByProtocol(context,
                "wbmain://jump/core/msgcenter").getComponent().getClassName());

        final List<MessageCenterFragment.UpdateTabEvent> events = new ArrayList<>();
        // Subscribed before the activity is built, so the events the page posts while loading are
        // caught; assertions read the latest one.
        Subscription subscription = RxDataManager.getBus().observeEvents(MessageCenterFragment.UpdateTabEvent.class)
                .subscribe(new Action1<MessageCenterFragment.UpdateTabEvent>() {
                    @Override
                    public void call(MessageCenterFragment.UpdateTabEvent event) {
                        events.add(event);
                    }
                });
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup();
        MessageCenterActivity activity = controller.get();
        try {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.msg_center_list);
            int row = waitForRow(list, "系统消息");
            // Above 0, because position 0 holds the service group.
            assertTrue(row > 0);

            MessageCenterAdapter adapter = (MessageCenterAdapter) list.getAdapter();
            assertTrue(adapter.getItem(0) instanceof MessageBean.MessageGroup);
            assertEquals("招聘助手", ((MessageBean.MessageGroup) adapter.getItem(0)).msgList.get(0).title);
            View systemRow = list.findViewHolderForAdapterPosition(row).itemView;
            assertEquals("账号安全提醒", ((TextView) systemRow.findViewById(R.id.msg_item_content)).getText().toString());
            assertEquals(View.VISIBLE, systemRow.findViewById(R.id.msg_item_red).getVisibility());
            // The count is 1 for one server message with news; the message's unread of 2 is not
            // what this field counts.
            assertEquals(1, events.get(events.size() - 1).tabUpdateStateBean.serverMessageCount);

            systemRow.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals("com.dortefen.activity.more.CopyrightActivity", opened.getComponent().getClassName());
            // The click posts a new UpdateTabEvent with this message's news no longer counted.
            assertEquals(0, events.get(events.size() - 1).tabUpdateStateBean.serverMessageCount);
        } finally {
            // Unsubscribed in finally, so a failed assertion doesn't leave the bus subscription
            // behind for later tests.
            subscription.unsubscribe();
            // leaving the page also ends its IM foreground state
            controller.pause().stop().destroy();
        }
    }

    /** The IM connection taken over (status 4) shows the kick-off tip on top of the message center; a tap asks to reconnect. */
    @Test
    public void takenOverConnectionShowsTheKickOffTipAndATapOpensTheReconnectAlert() {
        Application app = RuntimeEnvironment.getApplication();
        // A user id and a PPU ticket are stored before the IM login, which is given the same id
        // and ticket.
        LoginSessionManager.getInstance().setUserId("8");
        MultiTicketsManager.getInstance().saveTicket(LoginConfig.ticketBizPath, "PPU", "ppu-8");
        IMClient.getIMUserHandle().login(app, "8", "ppu-8", "", "me");
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/core/msgCenter");
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup();
        try {
            KickOffTipsView tips = (KickOffTipsView) controller.get().findViewById(R.id.msg_center_kick_off_tips);
            // Calls the tip's status listener directly, as the IM connection would on a status
            // change.
            tips.connectStatusChanged(4);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, tips.getVisibility());
            assertEquals("您的消息在别处连接，点击重新连接", ((TextView) tips.findViewById(R.id.tv_msg_tips)).getText().toString());

            tips.performClick();
            Intent alert = shadowOf(app).getNextStartedActivity();
            assertEquals(IMKickOutActivity.class.getName(), alert.getComponent().getClassName());
        } finally {
            controller.pause().stop().destroy();
            // Stops IM and clears the session, so the logged-in user does not carry over into
            // other tests.
            IMClient.stopIM();
            LoginSessionManager.getInstance().clearSession();
        }
    }
}
