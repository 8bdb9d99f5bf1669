/*
 * Builds the cashier's pay requests from an order and passes each one to PayApi with a fixed
 * interface name, this page's tag and the presenter callback. Every request starts from the same
 * base parameters: user, merchant, order id, amount, page type and the cookie held in
 * CookieHelper. Each call then adds its own fields. The tag is the same string that
 * TaskManager.cancelTasks takes.
 */
package com.telnetor.sdk.logic.pay;

import com.telnetor.sdk.core.api.PayApi;
import com.telnetor.sdk.net.RequestParams;
import com.telnetor.sdk.net.callback.BasePresenter2;
import com.telnetor.sdk.net.cookie.CookieHelper;
import com.telnetor.sdk.order.Order;

/**
 * 收银台的请求：收银台信息（getinfo）、所选渠道（notifypaychannel）、转账账户（gettransferaccount）、下单（pay）、订单状态（getorder）；应答带上发起方的标签
 */
public class PayRequestTask {
    private final String tag;
    private final String pageType;
    private final BasePresenter2 callback;

    public PayRequestTask(String tag, String pageType, BasePresenter2 callback) {
        this.tag = tag;
        this.pageType = pageType;
        this.callback = callback;
    }

    /**
     * Order keys are read exactly as stored (buyAccountId, merid, orderId). A key that was never
     * set yields null, which RequestParams keeps as a null value. The cookie is read at call time,
     * so a later CookieHelper.setCookie only affects later requests.
     */
    private RequestParams baseParams(Order order) {
        RequestParams params = new RequestParams();
        params.addString("userId", order.getParameter("buyAccountId"));
        params.addString("merId", order.getParameter("merid"));
        params.addString("orderId", order.getParameter("orderId"));
        params.addString("orderMoney", order.getParameter("orderMoney"));
        params.addString("pageType", pageType);
        params.addString("cookie", CookieHelper.getCookie());
        return params;
    }

    public void requestPayInfo(Order order) {
        PayApi.getInstance().getInfo("getinfo", tag, baseParams(order), callback);
    }

    /**
     * The order must already carry accountpay, channelId and payWayPayId, the parameters written
     * during payment. They are sent under camel-case names, for example accountpay becomes
     * accountPay.
     */
    public void requestPay(Order order) {
        RequestParams params = baseParams(order);
        params.addString("accountPay", order.getParameter("accountpay"));
        params.addString("channelId", order.getParameter("channelId"));
        params.addString("payWayPayId", order.getParameter("payWayPayId"));
        PayApi.getInstance().pay("pay", tag, params, callback);
    }

    /**
     * The pay id stored in the order as payid is sent as payId alongside the base fields.
     */
    public void requestOrderStatus(Order order) {
        RequestParams params = baseParams(order);
        params.addString("payId", order.getParameter("payid"));
        PayApi.getInstance().getOrder("getorder", tag, params, callback);
    }

    /**
     * Unlike requestPay, the channel, pay id and account flag come from the arguments and not from
     * the order.
     */
    public void notifyPayChannel(Order order, String payChId, String payId, String accountPay) {
        RequestParams params = baseParams(order);
        params.addString("payChId", payChId);
        params.addString("payId", payId);
        params.addString("accountPay", accountPay);
        PayApi.getInstance().notifyPayChannel("notifypaychannel", tag, params, callback);
    }

    public void requestTransferAccount(Order order) {
        PayApi.getInstance().getTransferAccount("gettransferaccount", tag, baseParams(order), callback);
    }
}
