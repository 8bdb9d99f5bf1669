/*
 * Tests PayController through PageView, a PayView that records only four things: the way to pay,
 * the failure message, the success order and the sign error. Each test builds the presenter from
 * an intent carrying an Order and a channel-enable map. It then drains the main looper so setup
 * posted to it completes before any assertion. The first test walks through init, submit and a
 * channel result. The second feeds handleResponse a successful pay response that has no data.
 */
package com.telnetor.sdk.logic.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnetor.sdk.R;
import com.telnetor.sdk.base.result.PayResultDetail;
import com.telnetor.sdk.core.model.GetInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.core.model.TransferInfoModel;
import com.telnetor.sdk.order.AgentModel;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.WayToPayModel;
import com.telnetor.sdk.pay.ali.Alipay;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

/**
 * The multi-channel cashier's presenter against the pay server stand-in (only WeChat, every order
 * unpaid): a channel that reports success is still checked with the server, and the order fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PayControllerTest {

    @Test
    public void channelSuccessIsCheckedWithTheServerWhichKeepsTheOrderUnpaid() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PageView view = new PageView(page);
        PayController presenter = new PayController(view);
        Order order = new Order();
        order.setParameter("orderId", "A200");
        HashMap<String, Boolean> enable = new HashMap<>();
        enable.put("wechat", true);
        enable.put("alipay", true);
        enable.put("cash", true);

        presenter.initFromIntent(new Intent().putExtra("order", order).putExtra("payenable", enable));
        ShadowLooper.idleMainLooper();
        // With wechat, alipay and cash all enabled, WeChat is expected to be the way to pay shown
        // to the view.
        assertEquals("wechat", view.wayToPay.payId);
        assertEquals(Boolean.FALSE, enable.get("alipay"));

        presenter.submitPay();
        ShadowLooper.idleMainLooper();
        // Submitting writes a pay id into the order; "unpaid-A200" is the value the test expects
        // for order A200.
        assertEquals("unpaid-A200", order.getParameter("payid"));

        PayResultDetail wechatDone = new PayResultDetail();
        wechatDone.result = 0;
        // A channel result of 0 is not taken as paid on its own. The presenter checks the order,
        // which still reads unpaid, so the view must get the pay-fail text and no success order.
        presenter.pay58ResultCallback(wechatDone);
        ShadowLooper.idleMainLooper();

        assertEquals(page.getString(R.string.dialog_pay_fail), view.failure);
        assertNull(view.success);
    }

    @Test
    public void paySuccessWithoutSignDataShowsTheSignError() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PageView view = new PageView(page);
        PayController presenter = new PayController(view);
        Order order = new Order();
        order.setParameter("orderId", "A201");
        HashMap<String, Boolean> enable = new HashMap<>();
        enable.put("wechat", true);
        presenter.initFromIntent(new Intent().putExtra("order", order).putExtra("payenable", enable));
        ShadowLooper.idleMainLooper();
        HashMap<String, Object> options = new HashMap<>();
        options.put("resCode", "0");

        // A pay response with resCode "0" but null data must go to showSignError, and the
        // assertion expects an empty message.
        presenter.handleResponse("pay", null, options);

        assertEquals("", view.signError);
    }

    /**
     * Records only the fields below; every other callback does nothing. The network is always
     * reported available and account pay is never checked.
     */
    private static class PageView implements PayView {
        final Activity page;
        WayToPayModel wayToPay;
        String failure;
        OrderModel success;
        String signError;

        PageView(Activity page) {
            this.page = page;
        }

        @Override public void setPresenter(PayController presenter) { }
        @Override public String getString(int resId) { return page.getString(resId); }
        @Override public boolean isNetworkAvailable() { return true; }
        @Override public void showNetworkError() { }
        @Override public void showLoading(String prompt) { }
        @Override public void hideLoading() { }
        @Override public void showLoadError(boolean show) { }
        @Override public void showOrder(Order order) { }
        @Override public void setAccountInformationAvailable(boolean available) { }
        @Override public void setCountDown(boolean available, long duration) { }
        @Override public void setOrderDetail(boolean available, List orderDetailInfos) { }
        @Override public void setPayResultsViewAvailable(boolean available) { }
        @Override public boolean isAccountPayChecked() { return false; }
        @Override public void showInfo(GetInfoModel info) { }
        @Override public void showTransferInfo(TransferInfoModel transferInfo) { }
        @Override public void showPayChannels(Bundle channels) { }
        @Override public void showWayToPay(WayToPayModel model) { wayToPay = model; }
        /**
         * Both selected ids come from the last way to pay the presenter showed, so submitPay uses
         * the channel chosen during init. Before any way to pay is shown, both are null.
         */
        @Override public String getSelectedPayId() { return wayToPay == null ? null : wayToPay.payId; }
        @Override public String getSelectedChannelId() { return wayToPay == null ? null : wayToPay.id; }
        @Override public void showAgent(AgentModel agent) { }
        @Override public Alipay getAlipay() { return new Alipay(); }
        /**
         * Hands back new Alipay and WeChatPay objects on each call, the latter bound to the test
         * activity, so the presenter works with the real channel classes.
         */
        @Override public WeChatPay createWeChatPay(WeChatSignModel model) { return new WeChatPay(page, model); }
        @Override public void showSignError(String message) { signError = message; }
        @Override public void showDialog(String message, String button) { }
        @Override public void onPayRequestFailed() { }
        @Override public void showPayError(String message) { }
        @Override public void showPaySuccess(OrderModel order) { success = order; }
        @Override public void showFailure(String message) { failure = message; }
        @Override public void destroy() { }
    }
}
