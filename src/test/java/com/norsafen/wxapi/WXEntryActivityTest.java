/*
 * Tests for the WeChat entry page: each test builds WXEntryActivity from an Intent and hands it a
 * WeChat response or request, then checks what comes out. Share results reach a ShareReceiver
 * registered through ShareUtils after the share component is initialised in setUp, and tearDown
 * unregisters it. The coin-task test points the app's hosts at a MockWebServer and logs in before
 * sharing. The message test sends the extras WeChat would send and checks which page is started.
 * Work done on other threads is waited out by polling the main looper in settle().
 */
package com.norsafen.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.InitBeforeMultidex;
import com.dortefen.share.ShareInitializer;
import com.dortefen.walle.Response;
import com.dortefen.walle.ext.share.ShareReceiver;
import com.dortefen.walle.ext.share.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.wxapi.WXAuthImpl;
import com.dortefen.rx.RxDataManager;
import com.dortefen.walle.components.ComManager;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * 3P-1: WeChat hands a share result to the entry page; the result goes to the pages waiting on
 * share/share_action through the share component the app initialises.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Collects each share_result string, in order of arrival; its toString() gives the form the
     * assertions compare, such as "[1]".
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Registered with ShareUtils, which is not tied to this test instance; tearDown must
     * unregister it so a later test does not also feed this list.
     */
    private final ShareReceiver receiver = new ShareReceiver() {
        @Override
        public void onReceiveShare(Context context, Response response) {
            results.add(response.getString("share_result"));
        }
    };

    /**
     * Order matters: shared preferences are initialised before the share component, and the
     * receiver can only be registered after the component exists.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        InitBeforeMultidex.initSP(app);
        ShareInitializer.newInstance().init(app);
        ShareUtils.registerShareReceiver(receiver);
    }

    @After
    public void tearDown() {
        ShareUtils.unRegisterShareReceiver(receiver);
    }

    /**
     * The transaction extra carries the share's type as a query string; the coin-task test adds
     * task=53 to the same form.
     */
    private WXEntryActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtra("_wxapi_baseresp_transaction", "share?type=news");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    /**
     * A successful send reports share_result "1", shows the success toast and finishes the page.
     */
    @Test
    public void sharedToWeChatIsReportedAsSuccess() {
        WXEntryActivity activity = open();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        activity.onResp(resp);
        // Idled because the receiver and the toast are only reached once the main looper runs.
        ShadowLooper.idleMainLooper();

        assertEquals("[1]", results.toString());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * The SendAuth.Resp is a sign-in response, so it adds nothing to the list; only the cancelled
     * SendMessageToWX.Resp reports, with "2", giving exactly one entry.
     */
    @Test
    public void cancelledShareIsReportedAndAuthResponsesAreNot() {
        WXEntryActivity activity = open();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(auth);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        ShadowLooper.idleMainLooper();

        assertEquals("[2]", results.toString());
    }

    /**
     * Sleeps and idles 40 times, about one second, so replies from io threads can post back to the
     * main looper and run.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * A WeChat share carrying a coin task, made by a logged-in user, is checked with the task
     * service; a completed task is broadcast for the coin layer.
     */
    @Test
    public void sharedCoinTaskIsCheckedAndBroadcast() throws Exception {
        // The dispatcher answers by path prefix: the phone login and user-info calls return user
        // id 7, the coin-task call is recorded and returns task 53 worth 10, and any other path
        // gets a 404.
        MockWebServer server = new MockWebServer();
        final List<String> taskPaths = new ArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/passport/login/mobile")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"userid\":\"7\",\"ppu\":\"P7\"}}");
                }
                if (path.startsWith("/passport/userinfo")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"userid\":\"7\"}}");
                }
                if (path.startsWith("/task/coin/share")) {
                    taskPaths.add(path);
                    return new MockResponse().setBody("{\"ret\":\"0\",\"taskId\":53,\"score\":10,"
                            + "\"taskName\":\"分享新闻\",\"taskToast\":\"明天再来\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Points every host the app uses at the mock server, and must run before the network
            // engine is built.
            WubaSettingCommon.initHosts(server.url("/").toString());
            RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
            ComManager.init(app);
            // Login relies on user info, so the mock answers /passport/userinfo as well as the
            // login call.
            LoginSdk.register(app, new LoginSdk.LoginConfig().setIsLoginRelyOnUserInfo(true));
            LoginClient.requestLoginWithPhone(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                    "13800000000", "123456", "t");
            // The login has to finish first: per the test's own description, the task check is
            // only made for a logged-in user.
            settle();
            final List<Intent> coins = new ArrayList<>();
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    coins.add(intent);
                }
            }, new IntentFilter("share_coin_shop_ation"));

            Intent intent = new Intent(app, WXEntryActivity.class);
            // task=53 in the transaction is what should reach the task service as taskid=53 along
            // with type=news.
            intent.putExtra("_wxapi_baseresp_transaction", "share?type=news&task=53");
            WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            activity.onResp(resp);
            settle();

            // Exactly one task request: the share is checked once, not once per response or retry.
            assertEquals(1, taskPaths.size());
            assertTrue(taskPaths.get(0), taskPaths.get(0).contains("taskid=53") && taskPaths.get(0).contains("type=news"));
            assertEquals(1, coins.size());
            assertEquals("分享新闻", coins.get(0).getStringExtra("task_name"));
            // msg is built from the reply's score: a score of 10 is broadcast as "+10", and
            // task_name is taken from taskName as given.
            assertEquals("+10", coins.get(0).getStringExtra("msg"));
        } finally {
            // Logging out and settling again clears the login state before the server shuts down,
            // so the next test starts logged out.
            LoginClient.logoutAccount(RuntimeEnvironment.getApplication());
            settle();
            server.shutdown();
        }
    }

    /**
     * 3P-1: a WeChat message that opens the app (ShowMessageFromWX), handed over as WeChat sends it,
     * starts the launcher with the message's extInfo as its data.
     */
    @Test
    public void messageFromWeChatOpensTheLauncherWithItsExtInfo() {
        Application app = RuntimeEnvironment.getApplication();
        // the WeChat sign-in that hands the entry page WeChat's intents, as the app's start registers it
        LoginSdk.register(app, new LoginSdk.LoginConfig().injectWxAuth(new WXAuthImpl(app, WubaSettingCommon.CONSUMER_KEY_WEIXIN)));
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "wbmain://jump/car/list";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(ext);
        Bundle extras = new Bundle();
        // toBundle writes the request in WeChat's own extras format; the extras that follow
        // complete the envelope WeChat sends, including its checksum.
        req.toBundle(extras);
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", 4)
                .putExtra("_mmessage_content", "weixin://")
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a("weixin://", 1, "com.tencent.mm"));

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();

        // Nothing is idled here: the launcher has to be started during create().
        Intent launch = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norsafen.launch.EscMajiaLaunchActivity", launch.getComponent().getClassName());
        assertEquals("wbmain://jump/car/list", launch.getDataString());
        assertTrue(activity.isFinishing());
    }
}
