/*
 * Opens the wallet FAQ through its route and checks that the questions come from the server. The
 * app helpers and JumpSDK are initialised, and the global API domain is pointed at a MockWebServer
 * that serves one FAQ answer. The network engine is rebuilt, the route resolved to an Intent and
 * the activity launched. The request path is checked, then the list is polled until both rows are
 * laid out. tearDown restores the domain and stops the server.
 */
package com.dortefen.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PreferencesContextUtils;

import com.dortefen.imsg.ActionLogDrop;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The wallet FAQ, opened by its route, lists the questions the server answers. */
@RunWith(RobolectricTestRunner.class)
public class WalletQAActivityTest {

    /**
     * A fresh server for each case, shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the domain that was in place before the override, so tearDown can put it back.
     */
    private String oldDomain;

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HTTP_API_DOMAIN = oldDomain;
        server.shutdown();
    }

    @Test
    public void routeOpensTheFaqWithTheServersQuestions() throws Exception {
        // action logs that earlier tests wrote would be sent to this test's server
        ActionLogDrop.dropPending();
        Application app = RuntimeEnvironment.getApplication();
        // Context setup comes first, ahead of JumpSDK and the network code that follow.
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        // Queued before start: one answer with code "0" and two entries, so the list should end
        // with two rows.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"msg\":\"ok\",\"result\":["
                + "{\"title\":\"提现多久到账？\",\"content\":\"1-3个工作日\"},{\"title\":\"如何绑定微信？\",\"content\":\"在钱包页绑定\"}]}"));
        server.start();
        oldDomain = WubaSettingCommon.HTTP_API_DOMAIN;
        // Set before prepareNet, so the engine built next is created while the domain points at
        // the mock server.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());

        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/core/walletQA");
        assertEquals(WalletQAActivity.class.getName(), intent.getComponent().getClassName());
        WalletQAActivity activity = Robolectric.buildActivity(WalletQAActivity.class, intent).setup().get();

        // Waits up to 5 seconds, and returns null if the activity never made a request.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/wallet/qa", request.getPath());
        RecyclerView list = activity.findViewById(R.id.wallet_qa_recycler);
        long end = System.currentTimeMillis() + 5000;
        // The answer arrives off the main thread, so each round drains the main looper and lays
        // the list out again so rows get created. It then sleeps 20 ms. The loop gives up after 5
        // seconds and leaves the asserts to fail.
        while ((list.getAdapter() == null || list.getChildCount() < 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Measure specs of 0 are UNSPECIFIED with no size.
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // The second child row should hold the second entry's question.
        assertEquals("如何绑定微信？", ((TextView) list.getChildAt(1).findViewById(R.id.wallet_qa_item_title)).getText().toString());
    }
}
