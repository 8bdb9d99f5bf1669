/*
 * Tests for the signing page opened by Pay58.contract. open() calls contract from a blank merchant
 * activity, builds the ContractActivity from the Intent that call starts, and idles the main
 * looper. Results reach the callback, which collects them in results. One test asks for entrust
 * only, and the other signs with payment and answers with a WeChat pay result.
 */
package com.telnetor.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telnetor.sdk.R;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.core.api.PayApi;
import com.telnetor.sdk.logic.contract.ContractActivity;
import com.telnetor.sdk.order.Order;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The entrusted-deduction signing page opened through Pay58.contract; the pay server
 * stand-in never reports a contract as signed.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {
    private final List<PayResult> results = new ArrayList<>();

    /**
     * The entrust flag decides whether signing comes with a payment (false) or is entrust only
     * (true).
     */
    private ContractActivity open(boolean entrust) {
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        Order order = new Order();
        order.setParameter("orderId", "C100");
        order.setParameter("contractCode", "K1");
        Pay58.getInstance().contract(merchant, order, entrust, new Pay58ResultCallback() {
            @Override
            public void pay58ResultCallback(PayResult result) {
                results.add(result);
            }
        });
        Intent started = shadowOf(merchant).getNextStartedActivity();
        ContractActivity page = Robolectric.buildActivity(ContractActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void entrustWithoutASignablePageEndsFailed() {
        ContractActivity page = open(true);

        // With entrust only, the page ends by itself: one result, -1, with the entrust_fail text,
        // and it finishes.
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).result);
        assertEquals(page.getString(R.string.entrust_fail), results.get(0).message);
        assertTrue(page.isFinishing());
    }

    @Test
    public void weChatOkOnPayAndSignStillNeedsTheSignedContract() {
        // Sets "success" for PayApi's order status; the finally block clears it so later tests see
        // the default.
        PayApi.setOrderStatusForTest("success");
        try {
            open(false);
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            // WeChat's ERR_OK goes through Pay58's event handler, as the pay entry page would pass
            // it on.
            Pay58.getInstance().onWXAPIEventHandler(resp);
            ShadowLooper.idleMainLooper();

            assertEquals(1, results.size());
            // Even with WeChat's OK and a successful order status, the single result is 2, not a
            // success.
            assertEquals(2, results.get(0).result);
        } finally {
            PayApi.setOrderStatusForTest(null);
        }
    }
}
