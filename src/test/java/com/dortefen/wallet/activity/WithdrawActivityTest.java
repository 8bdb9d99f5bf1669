/*
 * Drives WithdrawActivity against two MockWebServers: one answers wallet API calls in the order
 * responses were queued, the other takes action-log uploads. setUp points the global API domain
 * and log URL at them, rebuilds the network engine and initialises Fresco. tearDown restores both
 * values and stops both servers. Each case queues the list answer, then the answer for the tapped
 * balance item's url. It launches the page, uses settle to let network results reach the main
 * thread, taps rows, and checks recorded requests, started activities and the verify-code dialog
 * fragment.
 */
package com.dortefen.wallet.activity;

import com.dortefen.actionlog.client.ActionLogUtils;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.WithdrawResultBean;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The route core/withdraw opens the withdraw page; its balances come from the wallet API,
 * and an accepted withdrawal opens the result page with the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {
    /**
     * Answers arrive in enqueue order: first the withdraw list, then the request for the tapped
     * item's url.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Captured when the instance is created, before setUp replaces it, so tearDown can restore it.
     */
    private final String previousDomain = WubaSettingCommon.HTTP_API_DOMAIN;
    // batched action logs of earlier tests may be sent during this one: they go to their own server
    private final MockWebServer logServer = new MockWebServer();
    /**
     * Captured the same way as the domain, for restoring in tearDown.
     */
    private final String previousLogUrl = ActionLogUtils.UPLOAD_URL;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before prepareNet, so the engine built below is created while the domain points at
        // the mock server.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        logServer.start();
        ActionLogUtils.UPLOAD_URL = logServer.url("/api/log/actionlog").toString();
        Application app = RuntimeEnvironment.getApplication();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
        // SoLoader is put in test mode before Fresco.initialize, which relies on it.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
    }

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HTTP_API_DOMAIN = previousDomain;
        ActionLogUtils.UPLOAD_URL = previousLogUrl;
        logServer.shutdown();
        server.shutdown();
    }

    /**
     * Forty rounds of a 25 ms sleep and a main-looper drain, about one second in all. This gives
     * network callbacks on other threads time to post their results, and the main thread time to
     * run them.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void acceptedWithdrawalOpensTheResultPage() throws Exception {
        // The balance item's url points at the mock server, so tapping its button makes the apply
        // request answered by the second queued response.
        String itemUrl = server.url("/wallet/withdraw/apply?id=b1").toString();
        // Two rows: a title row and a balance row.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"result\":{\"listdata\":["
                + "{\"type\":\"title\",\"data\":{\"benefitName\":\"可提现\"}},"
                + "{\"type\":\"balance\",\"data\":{\"benefitName\":\"红包\",\"subTitle\":\"7天内有效\",\"cash\":\"12.50\",\"url\":\"" + itemUrl + "\"}}]}}"));
        // Code "0" is the accepted answer, which should lead to the result page.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"msg\":\"ok\",\"result\":{\"title\":\"提现申请已提交\",\"cash\":\"12.50\",\"type\":\"微信零钱\"}}"));

        Context context = RuntimeEnvironment.getApplication();
        JumpSDK.init(context, new JumpSDK.Config().setInternalScheme("wbmain"));
        Intent intent = PageTransferManager.getJumpIntentByProtocol(context, "wbmain://jump/core/withdraw");
        assertEquals(WithdrawActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<WithdrawActivity> controller = Robolectric.buildActivity(WithdrawActivity.class, intent).setup();
        WithdrawActivity activity = controller.get();
        settle();
        RecordedRequest list = server.takeRequest(5, TimeUnit.SECONDS);
        // The path includes its query, so only its start is compared.
        assertTrue(list.getPath(), list.getPath().startsWith("/wallet/withdraw/list"));

        RecyclerView recycler = activity.findViewById(R.id.withdraw_recyclerView);
        // Layout makes the RecyclerView create its row views, so getChildAt finds them.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // The first row is the title row, and that row's view is itself the TextView.
        assertEquals("可提现", ((TextView) recycler.getChildAt(0)).getText().toString());
        // Tapping the balance row's button sends the apply request to the item's url.
        recycler.getChildAt(1).findViewById(R.id.withdraw_item_button).performClick();
        settle();

        RecordedRequest apply = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(apply.getPath(), apply.getPath().startsWith("/wallet/withdraw/apply?id=b1"));
        // The next activity the page started should be the result page, carrying the parsed answer
        // as a parcel.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithdrawResultActivity.class.getName(), result.getComponent().getClassName());
        WithdrawResultBean bean = result.getParcelableExtra(WithdrawResultActivity.PARCEL_PARAMS_NAME);
        assertNotNull(bean);

        // The result page built from that intent must show the server's title and type.
        WithdrawResultActivity page = Robolectric.buildActivity(WithdrawResultActivity.class, result).setup().get();
        assertEquals("提现申请已提交", ((TextView) page.findViewById(R.id.withdraw_result_text)).getText().toString());
        assertEquals("微信零钱", ((TextView) page.findViewById(R.id.withdraw_result_type_value)).getText().toString());
    }

    @Test
    public void withdrawalNeedingASmsCodeAsksForItFirst() throws Exception {
        String itemUrl = server.url("/wallet/withdraw/apply?id=b2").toString();
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"result\":{\"listdata\":["
                + "{\"type\":\"balance\",\"data\":{\"benefitName\":\"红包\",\"cash\":\"3.00\",\"url\":\"" + itemUrl + "\"}}]}}"));
        // Code "1" with a masked phone is expected to open the verify-code dialog instead of the
        // result page.
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"result\":{\"phone\":\"138****0000\",\"nickName\":\"小王\"}}"));

        // Launched without the route intent.
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        settle();
        RecyclerView recycler = activity.findViewById(R.id.withdraw_recyclerView);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        recycler.getChildAt(0).findViewById(R.id.withdraw_item_button).performClick();
        settle();

        com.dortefen.wallet.views.WithdrawVerifyCodeDialog dialog = (com.dortefen.wallet.views.WithdrawVerifyCodeDialog)
                activity.getSupportFragmentManager().findFragmentByTag("verifyCodeDialog");
        assertNotNull(dialog);
        // The dialog keeps the tapped item's url as its balance id.
        assertEquals(itemUrl, dialog.getBalanceId());
        android.view.View view = dialog.requireView();
        assertEquals("138****0000", ((TextView) view.findViewById(R.id.phoneNumberText)).getText().toString());
        // Confirming with an empty code shows the error text on the input layout.
        view.findViewById(R.id.positiveButton).performClick();
        assertEquals(activity.getString(R.string.withdraw_verify_code_error_msg),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) view.findViewById(R.id.verifyCodeTextLayout)).getError()));
        int walletRequests = 0;
        // Drains recorded requests, waiting 100 ms for each, until none arrives. A count of 2
        // (list and apply) shows the empty-code confirm sent nothing further.
        for (RecordedRequest r; (r = server.takeRequest(100, TimeUnit.MILLISECONDS)) != null; ) {
            if (r.getPath().startsWith("/wallet/withdraw/")) walletRequests++;
        }
        assertEquals(2, walletRequests);
    }

    /** A reload that no longer offers the right title button leaves a tap on it harmless. */
    @Test
    public void rightTitleButtonTappedAfterAReloadWithoutItDoesNotCrash() throws Exception {
        // The first load offers a right title button. The second load, after resume, offers none.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"result\":{\"listdata\":[],"
                + "\"titleRight\":{\"title\":\"过期\",\"action\":\"wbmain://jump/core/expire\"}}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"result\":{\"listdata\":[]}}"));

        ActivityController<WithdrawActivity> controller = Robolectric.buildActivity(WithdrawActivity.class).setup();
        settle();
        // The resume is expected to reload the list and consume the second queued answer.
        controller.pause().resume();
        settle();
        WithdrawActivity activity = controller.get();
        activity.findViewById(R.id.title_right_txt_btn).performClick();
        // null means the tap on the button left over from the first load started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Closing the code dialog with back while the resend countdown runs stops the countdown. */
    @Test
    public void codeDialogClosedWithBackDuringTheCountdown() throws Exception {
        String itemUrl = server.url("/wallet/withdraw/apply?id=b3").toString();
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"result\":{\"listdata\":["
                + "{\"type\":\"balance\",\"data\":{\"benefitName\":\"红包\",\"cash\":\"3.00\",\"url\":\"" + itemUrl + "\"}}]}}"));
        // hasSendCode 1 with codeTime 60 should open the dialog with a running countdown that
        // reads "60s".
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"result\":{\"phone\":\"138****0000\",\"hasSendCode\":1,\"codeTime\":60}}"));

        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        settle();
        RecyclerView recycler = activity.findViewById(R.id.withdraw_recyclerView);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        recycler.getChildAt(0).findViewById(R.id.withdraw_item_button).performClick();
        settle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("verifyCodeDialog");
        assertEquals("60s", ((TextView) dialog.requireView().findViewById(R.id.verifyCodeStatusText)).getText().toString());
        // Back is sent to the fragment's own Dialog, as a back key press would be.
        dialog.requireDialog().onBackPressed();
        // Advances the main looper by 3 seconds, so countdown ticks and the fragment removal can
        // run before the lookup.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("verifyCodeDialog"));
    }
}
