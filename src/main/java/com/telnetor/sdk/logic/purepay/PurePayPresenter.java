/*
 * Runs a payment for an Order passed in the launching Intent. It first requests pay info, then
 * requests payment over the WeChat channel or, when the account balance covers the order, from the
 * balance. Server replies reach the callback field keyed by apiName, and WeChat results arrive
 * through pay58ResultCallback; a paid order is then confirmed with an order-status query. Paths
 * that end the flow call finish, which hands the stored result to ResultManager and closes the
 * screen; the finished flag then makes later replies be ignored. init must run first, since it
 * loads the order and creates the request task.
 */
package com.telnetor.sdk.logic.purepay;

import android.content.Intent;
import android.text.TextUtils;

import com.telnetor.sdk.R;
import com.telnetor.sdk.net.callback.BasePresenter2;
import com.telnetor.sdk.net.cookie.CookieHelper;
import com.telnetor.sdk.net.request.RequestManager;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.api.Pay58ResultCallback;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.base.result.PayResultDetail;
import com.telnetor.sdk.core.model.GetInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.core.model.PayInfo;
import com.telnetor.sdk.logic.pay.PayRequestTask;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;

import java.util.HashMap;

public class PurePayPresenter implements Pay58ResultCallback, PurePayContract.Listener {
    /**
     * Passed to the request task and used in finish to cancel requests under the same tag.
     */
    private static final String TAG = "b";
    private PurePayView view;
    /**
     * Set by finish and onDestroy; both callback methods return early once it is true, so a late
     * reply cannot finish twice.
     */
    protected boolean finished = false;
    private PayRequestTask payRequest;
    /**
     * Set after a pay reply is handled and cleared by pay58ResultCallback; onResume treats a
     * still-true flag as coming back without a result.
     */
    private boolean payPending = false;
    private Order order;
    /**
     * Outcome handed to ResultManager in finish; the branches set it before they call finish.
     */
    private PayResult result;
    private boolean useBalance;
    private String payWay;
    /**
     * Account balance minus order amount, computed only when balance use is requested; zero or
     * more means the balance covers the order.
     */
    private double balanceDiff;

    public PurePayPresenter(PurePayView view) {
        view.setListener(this);
        this.view = view;
    }
    private BasePresenter2 callback = new BasePresenter2() {
        @Override
        public void onSuccess(String apiName, Object result, HashMap params) {
            // Loading is hidden before the finished check, so the loading dialog does not outlive
            // a reply.
            view.hideLoading();
            if (finished)
                return;
            if (TextUtils.equals(apiName, "getinfo")) {
                GetInfoModel getInfoModel = (GetInfoModel) result;
                // Without a WeChat channel id there is nothing to pay through, so the flow ends as
                // failed.
                if (getInfoModel == null || null == getInfoModel.channelInfo || TextUtils.isEmpty(getInfoModel.channelInfo.wechat)) {
                    PurePayPresenter.this.result = buildFailResult();
                    finish();
                    return;
                }
                // For example, a balance of "50" against an orderMoney of "30" gives 20, so
                // getPayWay picks accountBalance; a balance of "10" gives -20, and WeChat is used.
                if (useBalance)
                    balanceDiff = computeDifference(order.getParameter("orderMoney"), getInfoModel.accountBalance);
                startPayWithChannel(getInfoModel.channelInfo.wechat);
                return;
            }
            if (TextUtils.equals(apiName, "pay")) {
                if (params != null) {
                    String resCode = (String) params.get("resCode");
                    // Only resCode "0" counts as accepted; any other code, or a missing one, ends
                    // the flow as failed.
                    if (TextUtils.equals("0", resCode)) {
                        // getPayWay is evaluated again here, so this branch matches the pay way
                        // that startPayWithChannel sent.
                        if (TextUtils.equals(getPayWay(), "wechat")) {
                            WeChatSignModel weChatSignModel = (WeChatSignModel) result;
                            if (weChatSignModel != null)
                                order.setParameter("payid", weChatSignModel.payid);
                            // The payid is stored before WeChat is launched because
                            // checkOrderStatus does nothing without it.
                            startWeChatPay(weChatSignModel);
                        } else {
                            // A balance payment's reply is turned into the same detail form a
                            // WeChat result uses and is fed through pay58ResultCallback.
                            PayInfo payInfo = (PayInfo) result;
                            order.setParameter("payid", payInfo.payId);
                            PayResultDetail resultDetail = new PayResultDetail();
                            resultDetail.result = payInfo.result;
                            resultDetail.message = payInfo.message;
                            pay58ResultCallback(resultDetail);
                        }
                    } else {
                        PurePayPresenter.this.result = buildFailResult();
                        finish();
                        return;
                    }
                    // Reached only for resCode "0", after either branch has run.
                    payPending = true;
                }
            } else if (TextUtils.equals(apiName, "getorder")) {
                OrderModel orderModel = (OrderModel) result;
                // Any status other than "success", or a missing model, is reported as failure.
                if (orderModel != null && TextUtils.equals(orderModel.status, "success")) {
                    PurePayPresenter.this.result = buildSuccessResult();
                } else {
                    PurePayPresenter.this.result = buildFailResult();
                }
                finish();
            }
        }

        @Override
        public void onFailure(String apiName, String errorCode, String errorMessage, HashMap params) {
            if (finished)
                return;
            if (view != null)
                view.hideLoading();
            // The literal text "null" is treated like an empty message and replaced by the generic
            // request error.
            if (TextUtils.isEmpty(errorMessage) || TextUtils.equals(errorMessage, "null")) {
                errorMessage = view.getString(R.string.request_error3);
            }
            if (TextUtils.equals(apiName, "getinfo")) {
                result = buildFailResult();
            } else if (TextUtils.equals(apiName, "pay")) {
                if (!TextUtils.isEmpty(errorCode))
                    errorMessage = "出错啦！错误码：" + errorCode;
                result = buildErrorResult(errorMessage);
            } else if (TextUtils.equals(apiName, "getorder")) {
                // An order the server reports as still in process gives result 1 instead of a
                // failure.
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("订单处理中"))
                    result = buildProcessingResult();
                else
                    result = buildFailResult();
            }
            // An unrecognised apiName leaves the previous result unchanged but still finishes.
            finish();
        }
    };

    /**
     * 计算差额
     *
     * @param orderPrice orderPrice
     * @param useBalance useBalance
     * @return difference
     */
    private double computeDifference(String orderPrice, String useBalance) {
        // The second argument is the balance and the first is the price, so the result is balance
        // minus price; with "30" and "50" it is 20.
        double op = parseAmount(useBalance);
        double ub = parseAmount(orderPrice);
        return op - ub;
    }

    private double parseAmount(String p) {
        double price = 0;
        try {
            // A null input throws on trim and, like text that is not a number, yields 0.
            price = Double.parseDouble(p.trim());
        } catch (Exception e) {
            // unparsable or missing amount counts as 0
        }
        return price;
    }

    private void submitOrder(Order order) {
        view.showLoading(view.getString(R.string.pay58sdk_loading));
        payRequest.requestPayInfo(order);
    }

    private String getPayWay() {
        // Balance is used only when it was requested and covers the order; a difference of exactly
        // 0 still counts.
        if (useBalance && balanceDiff >= 0)
            return "accountBalance";
        return payWay;
    }

    protected void init(Intent intent) {
        useBalance = intent.getBooleanExtra("use_balance_pay", false);
        this.order = (Order) intent.getSerializableExtra("order");
        // The cookie carried in the order is installed before any request goes out.
        CookieHelper.setCookie(order.getParameter("cookie"));
        payWay = "wechat";
        payRequest = new PayRequestTask(TAG, "300", callback);
        submitOrder(order);
        // Registers for WeChat results, which come back through pay58ResultCallback.
        ResultManager.getIstance().setWXResultListener(this);
    }

    public void startPayWithChannel(String channelId) {
        view.showLoading(view.getString(R.string.pay58sdk_loading));
        // accountpay is "1" whenever balance use was requested, even if the balance falls short,
        // and "2" otherwise.
        order.setParameter("accountpay", useBalance ? "1" : "2");
        order.setParameter("channelId", channelId);
        order.setParameter("payWayPayId", getPayWay());
        payRequest.requestPay(order);
    }


    private PayResult buildCancelResult() {
        PayResult payResult = new PayResult();
        payResult.payType = 0;
        // Across these builders: -2 means cancelled, -1 failure or error, 0 success and 1 still
        // processing; payType is 0 in each.
        payResult.result = -2;
        payResult.message = view.getString(R.string.pay58sdk_rec_cancel);
        return payResult;
    }

    /**
     * Unlike buildFailResult, this keeps the caller's message.
     */
    private PayResult buildErrorResult(String errorMessage) {
        PayResult payResult = new PayResult();
        payResult.payType = 0;
        payResult.result = -1;
        payResult.message = errorMessage;
        return payResult;
    }

    private PayResult buildFailResult() {
        PayResult payResult = new PayResult();
        payResult.payType = 0;
        payResult.result = -1;
        payResult.message = view.getString(R.string.dialog_pay_fail);
        return payResult;
    }

    /**
     * 构建成功结果
     */
    private PayResult buildSuccessResult() {
        PayResult payResult = new PayResult();
        payResult.payType = 0;
        payResult.result = 0;
        payResult.message = view.getString(R.string.dialog_pay_success);
        return payResult;
    }

    /**
     * 构建订单处理中结果
     */
    private PayResult buildProcessingResult() {
        PayResult payResult = new PayResult();
        payResult.payType = 0;
        payResult.result = 1;
        payResult.message = view.getString(R.string.dialog_pay_order_in_progress);
        return payResult;
    }

    @Override
    public void finish() {
        // Requests under TAG are cancelled first so that their replies are not processed after the
        // result has been delivered.
        RequestManager.getInstance().cancelRequests(TAG);
        // Whatever result was last set is delivered as is.
        ResultManager.getIstance().resultCallback(result);
        finished = true;
        view.finishActivity();
    }

    /**
     * 检查订单状态
     */
    public void checkOrderStatus() {
        // Without a payid there is nothing to query, and the flow stays open with no further step.
        if (TextUtils.isEmpty(order.getParameter("payid")))
            return;
        view.showLoading(view.getString(R.string.loading_check_order_status));
        payRequest.requestOrderStatus(order);
    }


    @Override
    public void pay58ResultCallback(PayResult resultInfo) {
        view.hideLoading();
        payPending = false;
        // The cast expects every result arriving here to be a PayResultDetail.
        PayResultDetail result = (PayResultDetail) resultInfo;
        // Codes 0 and 9000 both lead to a server check; codes not listed here change nothing and
        // leave the flow open.
        switch (result.result) {
            case 0:
            case 9000:
                checkOrderStatus();
                break;
            case -2:
                this.result = buildCancelResult();
                finish();
                break;
            case -1:
                this.result = buildFailResult();
                finish();
                break;
        }
    }

    private void startWeChatPay(WeChatSignModel weChatModel) {
        // A null sign model only shows a toast and does not finish the flow.
        if (weChatModel == null) {
            view.showToast("支付订单错误");
            return;
        }
        WeChatPay weChatPay = view.createWeChatPay(weChatModel);
        // If WeChat is missing or cannot pay, a dialog is shown whose button marks the payment
        // failed and finishes.
        if (weChatPay.checkWXAppInstall()) {
            if (weChatPay.checkPaySupported()) {
                weChatPay.sendRequest();
            } else
                view.showConfirmDialog(view.getString(R.string.WXApp_not_supported_pay), view.getString(R.string.ok));
        } else {
            view.showConfirmDialog(view.getString(R.string.WXApp_not_install), view.getString(R.string.ok));
        }
    }

    @Override
    public void markPayFailed() {
        // Only sets the result; finish must be called afterwards to deliver it.
        result = buildFailResult();
    }

    @Override
    public void onResume() {
        // A payment still pending when the screen resumes is counted as failed, and the flow
        // finishes.
        if (payPending) {
            result = buildFailResult();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Marks the flow finished without delivering a result, so replies that arrive later are
        // ignored.
        finished = true;
    }
}
