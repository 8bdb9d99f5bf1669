package com.telnetor.sdk.core.api;

import com.telnetor.sdk.core.model.ContractInfoModel;
import com.telnetor.sdk.core.model.GetInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.core.model.TransferInfoModel;
import com.telnetor.sdk.net.RequestParams;
import com.telnetor.sdk.net.callback.BasePresenter2;
import com.telnetor.sdk.net.request.RequestManager;
import com.telnetor.sdk.pay.wechat.WeChatBusinessModel;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;

import java.util.HashMap;

/**
 * Stands in for the pay server (a billing service that is not rebuilt here). It offers the WeChat
 * channel only, gives no signed prepay order or entrust page (there is no key, so WeChat can take
 * neither a payment nor a contract), answers every order status query with UNPAID and every contract
 * query with "not signed". Only a test's own call of setOrderStatusForTest changes the order answer.
 */
public final class PayApi {
    public static final String STATUS_UNPAID = "unpaid";
    private static final PayApi INSTANCE = new PayApi();
    private static volatile String sOrderStatus = STATUS_UNPAID;

    private PayApi() {
    }

    public static PayApi getInstance() {
        return INSTANCE;
    }

    /** For tests only: the status the stand-in answers to order queries. */
    public static void setOrderStatusForTest(String status) {
        sOrderStatus = status == null ? STATUS_UNPAID : status;
    }

    private void answer(String tag, final BasePresenter2 callback, final String apiName, final Object result) {
        answer(tag, callback, apiName, result, new HashMap<String, Object>());
    }

    private void answer(String tag, final BasePresenter2 callback, final String apiName, final Object result,
                        final HashMap<String, Object> extra) {
        extra.put("resCode", "0");
        RequestManager.getInstance().deliver(tag, new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(apiName, result, extra);
            }
        });
    }

    /** 签约渠道：微信 */
    public void getChannelInfo(String apiName, String tag, RequestParams params, BasePresenter2 callback) {
        answer(tag, callback, apiName, "wechat");
    }

    /** 支付并签约的下单：给出支付单号，没有签名的预支付单 */
    public void contractOrder(String apiName, String tag, RequestParams params, BasePresenter2 callback) {
        pay(apiName, tag, params, callback);
    }

    /** 纯签约：没有可用的签约页参数 */
    public void entrust(String apiName, String tag, RequestParams params, BasePresenter2 callback) {
        answer(tag, callback, apiName, new WeChatBusinessModel());
    }

    /** 签约状态：未签约 */
    public void queryEntrust(String apiName, String tag, RequestParams params, BasePresenter2 callback) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("contractState", "0");
        answer(tag, callback, apiName, null, extra);
    }

    /** 收银台信息：只有微信渠道，余额为0 */
    public void getInfo(String apiName, String tag, RequestParams params, BasePresenter2 callback) {
        GetInfoModel model = new GetInfoModel();
        model.channelInfo = new GetInfoModel.ChannelInfo();
        model.channelInfo.wechat = "wechat";
        model.accountBalance = "0";
        answer(tag, callback, apiName, model);
    }

    /** 所选支付渠道：记下即可，无应答数据 */
    public void notifyPayChannel(String apiName, String tag, RequestParams params, BasePresenter2 callback) {
        answer(tag, callback, apiName, null);
    }

    /** 转账账户：没有转账渠道（账户类型为空） */
    public void getTransferAccount(String apiName, String tag, RequestParams params, BasePresenter2 callback) {
        answer(tag, callback, apiName, new TransferInfoModel());
    }

    /** 下单：给出支付单号，没有签名的预支付单 */
    public void pay(String apiName, String tag, RequestParams params, BasePresenter2 callback) {
        WeChatSignModel model = new WeChatSignModel();
        model.payid = "unpaid-" + params.getString("orderId");
        answer(tag, callback, apiName, model);
    }

    /** 订单状态：未支付 */
    public void getOrder(String apiName, String tag, RequestParams params, BasePresenter2 callback) {
        OrderModel model = new OrderModel();
        model.status = sOrderStatus;
        ContractInfoModel contract = new ContractInfoModel();
        contract.contractState = "0";
        contract.contractCode = params.getString("contractCode");
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("contractInfo", contract);
        answer(tag, callback, apiName, model, extra);
    }
}
