package com.telnetor.sdk.logic.pay.contract;

import com.telnetor.sdk.order.Order;

/**
 * What the cashier page asks of its presenter.
 */
public interface PayCallback {

    void loadOrder(Order order);

    void notifyPayCode(String payChId, String payId, boolean accountEnable);

    void setInProgressResult();

    void setCancelResult();

    void submitPay();

    void checkOrderStatus();
}
