/*
 * Contract between the cashier page and its PayController, which is set through setPresenter. It
 * lets the controller check the network, toggle loading, error, account, countdown, order-detail
 * and result sections, and render the info, transfer account, channels, proposed way to pay and
 * agent. It also lets the controller read the user's selected pay id and channel, obtain the
 * Alipay and WeChat pay objects, and report sign, pay and request outcomes.
 */
package com.telnetor.sdk.logic.pay;

import android.os.Bundle;

import com.telnetor.sdk.core.model.GetInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.core.model.TransferInfoModel;
import com.telnetor.sdk.order.AgentModel;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.WayToPayModel;
import com.telnetor.sdk.pay.ali.Alipay;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;

import java.util.List;

/**
 * The multi-channel cashier page that {@link PayController} drives: order, channels (WeChat,
 * Alipay, bank transfer), account balance, loading and result states.
 */
public interface PayView {

    void setPresenter(PayController presenter);

    String getString(int resId);

    boolean isNetworkAvailable();

    void showNetworkError();

    void showLoading(String prompt);

    void hideLoading();

    void showLoadError(boolean show);

    void showOrder(Order order);

    void setAccountInformationAvailable(boolean available);

    /**
     * The first argument switches the countdown section on or off, and duration is passed through
     * as given.
     */
    void setCountDown(boolean available, long duration);

    void setOrderDetail(boolean available, List orderDetailInfos);

    void setPayResultsViewAvailable(boolean available);

    /**
     * Reports whether the user ticked paying from the account balance.
     */
    boolean isAccountPayChecked();

    void showInfo(GetInfoModel info);

    void showTransferInfo(TransferInfoModel transferInfo);

    void showPayChannels(Bundle channels);

    void showWayToPay(WayToPayModel wayToPay);

    /**
     * The selected pay id and channel id are read back when building the pay request.
     */
    String getSelectedPayId();

    String getSelectedChannelId();

    void showAgent(AgentModel agent);

    /**
     * Alipay comes from the page as one instance. A WeChatPay is built anew for each signed WeChat
     * answer.
     */
    Alipay getAlipay();

    WeChatPay createWeChatPay(WeChatSignModel model);

    void showSignError(String message);

    void showDialog(String message, String button);

    void onPayRequestFailed();

    void showPayError(String message);

    void showPaySuccess(OrderModel order);

    void showFailure(String message);

    void destroy();
}
