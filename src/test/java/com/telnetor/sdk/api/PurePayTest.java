/*
 * Drives the single-channel cashier end to end under Robolectric. openCashier calls Pay58.pay from
 * a plain merchant activity and checks that the started intent targets PurePayActivity. It then
 * builds that activity from the intent and drains the main looper so its startup work runs. Every
 * result passed to the merchant callback lands in the results list, which the tests read
 * afterwards. The test order status in PayApi is reset to null after each test, so one test
 * setting it cannot leak into the next.
 */
package com.telnetor.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.telnetor.sdk.R;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.core.api.PayApi;
import com.telnetor.sdk.logic.purepay.PurePayActivity;
import com.telnetor.sdk.net.callback.BasePresenter2;
import com.telnetor.sdk.order.Order;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The WeChat cashier opened through Pay58.pay; the pay server is a stand-in that never
 * reports an order as paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurePayTest {
    /**
     * Collects each PayResult the merchant callback receives, in arrival order. JUnit 4 makes a
     * new test instance per test, so the list starts empty every time.
     */
    private final List<PayResult> results = new ArrayList<>();

    @After
    public void tearDown() {
        PayApi.setOrderStatusForTest(null);
    }

    private PurePayActivity openCashier() {
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        Order order = new Order();
        order.setParameter("orderId", "A100");
        order.setParameter("orderMoney", "9.90");
        Pay58.getInstance().pay(merchant, order, false, new Pay58ResultCallback() {
            @Override
            public void pay58ResultCallback(PayResult result) {
                results.add(result);
            }
        });
        Intent started = shadowOf(merchant).getNextStartedActivity();
        assertEquals(PurePayActivity.class.getName(), started.getComponent().getClassName());
        PurePayActivity cashier = Robolectric.buildActivity(PurePayActivity.class, started).setup().get();
        // Lets the main-thread work posted during the cashier's setup run before the tests look at
        // dialogs or results.
        ShadowLooper.idleMainLooper();
        return cashier;
    }

    @Test
    public void paySuccessWithoutSignDataShowsTheOrderError() throws Exception {
        PurePayActivity cashier = openCashier();
        // Reaches the presenter's private callback by reflection, so the test can feed it a pay
        // response directly without any network call.
        Field presenterField = PurePayActivity.class.getDeclaredField("presenter");
        presenterField.setAccessible(true);
        Object presenter = presenterField.get(cashier);
        Field callbackField = presenter.getClass().getDeclaredField("callback");
        callbackField.setAccessible(true);
        HashMap<String, Object> options = new HashMap<>();
        // A resCode of "0" with null data reports success but carries nothing to pay with. The
        // expected toast is therefore the order error text rather than a payment.
        options.put("resCode", "0");

        ((BasePresenter2) callbackField.get(presenter)).onSuccess("pay", null, options);

        assertEquals("支付订单错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWeChatTheOrderEndsUnpaid() {
        PurePayActivity cashier = openCashier();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog must end the order as failed. That means exactly one result, with
        // code -1 and the pay-fail text, and the cashier finishing.
        dialog.findViewById(R.id.pay58sdk_dialog_enter).performClick();

        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).result);
        assertEquals(cashier.getString(R.string.dialog_pay_fail), results.get(0).message);
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void weChatOkStillNeedsThePaidOrderStatus() {
        openCashier();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Pay58.getInstance().onWXAPIEventHandler(resp);
        ShadowLooper.idleMainLooper();
        assertEquals(-1, results.get(0).result);

        results.clear();
        // The first half shows that ERR_OK alone yields -1. Only after the order status reads
        // "success" does the same response give result 0.
        PayApi.setOrderStatusForTest("success");
        openCashier();
        Pay58.getInstance().onWXAPIEventHandler(resp);
        ShadowLooper.idleMainLooper();
        assertEquals(0, results.get(0).result);
    }
}
