/*
 * Presenter for a payment screen. It reads the order and the channel flags from the launching
 * Intent and asks PayRequestTask for payment info. When a transfer channel exists it also asks for
 * the transfer account, then shows the usable channels. On submit it requests a signed order and
 * hands it to the Alipay or WeChat client, or treats a plain PayInfo as an immediate result; a
 * success code then triggers an order-status query. Replies come through handleResponse and
 * handleError, keyed by action name, and the PayResult built along the way goes to ResultManager
 * in release, so initFromIntent must run first because it creates requestTask, bundle and
 * payEnable.
 */
package com.telnetor.sdk.logic.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telnetor.sdk.R;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.base.result.PayResultDetail;
import com.telnetor.sdk.core.model.GetInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.core.model.PayInfo;
import com.telnetor.sdk.core.model.TransferInfoModel;
import com.telnetor.sdk.framework.presenter.BasePresenter2;
import com.telnetor.sdk.framework.task.TaskManager;
import com.telnetor.sdk.logic.pay.contract.PayCallback;
import com.telnetor.sdk.order.AgentModel;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.WayToPayModel;
import com.telnetor.sdk.pay.ali.Alipay;
import com.telnetor.sdk.pay.ali.AlipaySignModel;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;

import java.util.HashMap;
import java.util.List;

public class PayController extends BasePresenter2 implements Pay58ResultCallback, com.telnetor.sdk.base.api.Pay58ResultCallback, PayCallback {
    private static final String TAG = "";

    private PayView view;
    private PayRequestTask requestTask;
    /**
     * Outcome handed to ResultManager in release; it stays null unless a result was set before
     * then.
     */
    private PayResult payResult = null;
    // 订单数据
    protected Order order = null;
    /**
     * Set by release so that replies arriving after teardown are ignored by handleResponse and
     * handleError.
     */
    protected boolean finished = false;

    /**
     * Reply to the "getinfo" action; its channelInfo is read again by both transfer-account
     * handlers, which therefore rely on the "getinfo" reply having arrived first.
     */
    private GetInfoModel getInfoModel;
    // 转账账户信息
    private TransferInfoModel transferInfo;
    // 支付方式的数据类
    private HashMap<String, Boolean> payEnable;
    /**
     * Carries the channel flags and channel info to view.showPayChannels; created in
     * initFromIntent.
     */
    private Bundle bundle;
    /**
     * Comes from the Intent and defaults to true; submitPay looks at the account-pay checkbox only
     * when this is true.
     */
    private boolean accountAvailable;
    private String balanceType;
    /**
     * Set to -1 by handleError, to 1 by a failed order query, and to the raw client code by
     * pay58ResultCallback; setInProgressResult and setCancelResult turn it into a PayResult.
     */
    private int resultCode;// 用户支付结果返回码

    /**
     * 初始化对象，并且将初始化成功的对象传递到view层
     *
     * @param view
     */
    public PayController(PayView view) {
        this.view = view;
        // Registers this presenter with the view so the view's buttons can call back into it.
        view.setPresenter(this);
    }

    /**
     * 启动支付宝功能
     *
     * @param singnModel
     */
    private void startAlipay(AlipaySignModel singnModel) {
        // A missing sign model only shows the sign error; no client is started.
        if (singnModel == null) {
            view.showSignError("");
            return;
        }
        view.showLoading("");
        Alipay alipay = view.getAlipay();
        // The Alipay outcome comes back through pay58ResultCallback, because this class implements
        // the callback interface.
        alipay.setPayResultListener(this);
        // 如果充值相关的参数为空,则默认为支付
        if (TextUtils.isEmpty(singnModel.rechargeInfo)) {
            alipay.alipay(singnModel);
        } else {
            alipay.alipay(singnModel.rechargeInfo);
        }
    }

    /**
     * 启动微信支付
     *
     * @param model
     */
    private void startWeChat(WeChatSignModel model) {
        // A missing sign model only shows the sign error, as in startAlipay.
        if (model == null) {
            view.showSignError("");
            return;
        }
        //注册微信流程并且打开微信
        WeChatPay payApi = view.createWeChatPay(model);
        // The request is sent only when WeChat is installed and supports payment; otherwise a
        // dialog is shown and no result is produced. The outcome arrives through the ResultManager
        // listeners registered in initFromIntent.
        if (payApi.checkWXAppInstall()) {
            if (payApi.checkPaySupported()) {
                payApi.sendRequest();
            } else {
                view.showDialog(view.getString(R.string.WXApp_not_supported_pay),
                        view.getString(R.string.ok));
            }
        } else {
            view.showDialog(view.getString(R.string.WXApp_not_install),
                    view.getString(R.string.ok));
        }
    }

    /**
     * Picks the first enabled channel in the order wechat, alipay, cash. For example,
     * {wechat:false, alipay:true} gives payId "alipay" with the channel's alipay id. It returns
     * null when channelInfo is null or no channel is enabled.
     */
    private WayToPayModel buildWayToPayModel() {
        WayToPayModel wayModel = new WayToPayModel();

        if (getInfoModel.channelInfo == null) {
            return null;
        }
        if (payEnable.get("wechat")) {
            wayModel.payId = "wechat";
            wayModel.id = getInfoModel.channelInfo.wechat;
        } else if (payEnable.get("alipay")) {
            wayModel.payId = "alipay";
            wayModel.id = getInfoModel.channelInfo.alipay;
        } else if (payEnable.get("cash")) {
            wayModel.payId = "cash";
            wayModel.id = getInfoModel.channelInfo.transfer;
            wayModel.name = transferInfo.accountName;
            wayModel.tag = transferInfo.freeMoney;
        } else {
            return null;
        }
        return wayModel;
    }

    // 构造支付结果
    private PayResult createFailResult() {
        // Result codes used by these builders: 0 success, 1 pending, -1 failure, -2 cancel.
        // payType is 0 in each.
        PayResult result = new PayResult();
        result.payType = 0;
        result.result = -1;
        result.message = view.getString(R.string.dialog_pay_fail);
        return result;
    }

    // 构造支付结果
    private PayResult createPendingResult() {
        PayResult result = new PayResult();
        result.payType = 0;
        result.result = 1;
        result.message = view.getString(R.string.dialog_pay_order_in_progress);
        return result;
    }

    // 构造支付结果
    private PayResult createSuccessResult() {
        PayResult result = new PayResult();
        result.payType = 0;
        result.result = 0;
        result.message = view.getString(R.string.dialog_pay_success);
        return result;
    }

    // 构造支付结果
    private PayResult createCancelResult() {
        PayResult result = new PayResult();
        result.payType = 0;
        result.result = -2;
        result.message = view.getString(R.string.pay58sdk_rec_cancel);
        return result;
    }

    @Override
    public void release() {
        //发送结束标记为
        TaskManager.getInstance().cancelTasks(TAG);
        ResultManager.getIstance().resultCallback(payResult);
        finished = true;

        view.destroy();
        view = null;
    }

    /**
     * 初始化类
     *
     * @param intent
     */
    public void initFromIntent(Intent intent) {
        // Setup runs inside one try block, so an exception at any step skips every later step,
        // including creating requestTask and the first loadOrder.
        try {
            order = (Order) intent.getSerializableExtra("order");
            payEnable = (HashMap<String, Boolean>) intent.getSerializableExtra("payenable");
            accountAvailable = intent.getBooleanExtra("AccountInformationAvailable", true);
            balanceType = intent.getStringExtra("balance_type");

            boolean countDownAvailable = intent.getBooleanExtra("pay_count_down_available", false);
            // Defaults to 300000 when the extra is absent.
            long countDownDuration = intent.getLongExtra("pay_count_down_time", 300000);
            boolean orderDetailAvailable = intent.getBooleanExtra("order_detail_button", false);
            List orderDetailInfos = (List) intent.getSerializableExtra("order_detail_info");
            boolean payResultsView = intent.getBooleanExtra("pay_results_view_available", false);

            view.showOrder(order);
            view.setAccountInformationAvailable(accountAvailable);
            view.setCountDown(countDownAvailable, countDownDuration);
            view.setOrderDetail(orderDetailAvailable, orderDetailInfos);
            view.setPayResultsViewAvailable(payResultsView);

            bundle = new Bundle();
            bundle.putSerializable("payenable", payEnable);
            // Registers for WeChat results through both the current and the deprecated listener;
            // they reach the two pay58ResultCallback overloads.
            ResultManager.getIstance().setWXResultListener(this);
            ResultManager.getIstance().setDeprecatedWXResultListener(this);

            // 获得任务类
            requestTask = new PayRequestTask(TAG,balanceType, this);
            loadOrder(order);
            notifyPayCode("1", "", view.isAccountPayChecked());
        } catch (Exception e) {
        }
    }

    // 下载订单内容，并且同时将充值信息进行下载
    @Override
    public void loadOrder(Order order) {
        // Without a network connection only the network error is shown and no request is made. The
        // reply arrives as action "getinfo".
        if (view.isNetworkAvailable()) {
            view.showLoading(view.getString(R.string.pay58sdk_loading));
            requestTask.requestPayInfo(order);
            return;
        }
        view.showNetworkError();
    }

    @Override
    public void handleResponse(String action, Object data, HashMap options) {
        // Replies are dispatched on the action string ("getinfo", "gettransferaccount", "pay" or
        // "getorder"); any other action only hides the loading indicator.
        if (finished) {
            return;
        }
        view.hideLoading();

        if (TextUtils.equals(action, "getinfo")) {
            // 移除失败提醒
            view.showLoadError(false);
            getInfoModel = (GetInfoModel) data;

            // The view gets the model even when it is null, but the channel list is then not
            // built.
            view.showInfo(getInfoModel);

            if (getInfoModel == null) {
                return;
            }

            // 有转账通道时先请求转账账户信息
            if (getInfoModel.channelInfo != null
                    && !TextUtils.isEmpty(getInfoModel.channelInfo.transfer)) {
                requestTransferAccount();
                return;
            }
            // 将支付宝和现金支付根据相关信息进行组装为支持的paymap
            payEnable.put("cash", false);
            // An existing flag is switched off only when its channel id is empty. For example, a
            // flag of true with an empty wechat id becomes false, while a false flag is never
            // turned on.
            if (getInfoModel.channelInfo != null) {
                if (TextUtils.isEmpty(getInfoModel.channelInfo.alipay)) {
                    payEnable.put("alipay", false);
                }
                if (TextUtils.isEmpty(getInfoModel.channelInfo.wechat)) {
                    payEnable.put("wechat", false);
                }
            } else {
                payEnable.put("alipay", false);
                payEnable.put("wechat", false);
            }
            // 将相关的信息放进原来的bundle对象中，用于代表支付通道的丰富
            bundle.putSerializable("", payEnable);
            bundle.putSerializable("pay_channel_info", getInfoModel.channelInfo);

            // 显示支付方式列表
            view.showPayChannels(bundle);
            // 根据返回值和支付来源构造适合是哪个项目的支付方式的方法
            view.showWayToPay(buildWayToPayModel());

        } else if (TextUtils.equals(action, "gettransferaccount")) {
            transferInfo = (TransferInfoModel) data;

            // A missing reply or an empty accountType disables cash, leaving the other channels as
            // they were.
            if (transferInfo == null || TextUtils.isEmpty(transferInfo.accountType)) {
                payEnable.put("cash", false);
                bundle.putSerializable("", payEnable);
            } else {
                view.showTransferInfo(transferInfo);
                bundle.putSerializable("", transferInfo);
            }
            bundle.putSerializable("pay_channel_info", getInfoModel.channelInfo);
            view.showPayChannels(bundle);
            view.showWayToPay(buildWayToPayModel());

        } else if (TextUtils.equals(action, "pay")) {
            // resCode "0" means a signed order is ready and "2" means an agent should be shown;
            // any other code changes nothing.
            if (options != null) {
                String resultStatus = (String) options.get("resCode");
                if (TextUtils.equals("0", resultStatus)) {
                    // The channel selected on the view decides how data is cast: AlipaySignModel,
                    // WeChatSignModel, or PayInfo for every other channel.
                    String payChannelCode = view.getSelectedPayId();

                    if (TextUtils.equals(payChannelCode, "alipay")) {
                        AlipaySignModel alipaySignModel = (AlipaySignModel) data;
                        if (alipaySignModel != null) {
                            // The payid stored on the order is what checkOrderStatus needs;
                            // without it the later status query is skipped.
                            order.setParameter("payid", alipaySignModel.payid);
                        }
                        startAlipay(alipaySignModel);

                    } else if (TextUtils.equals(payChannelCode, "wechat")) {
                        WeChatSignModel weChatSignModel = (WeChatSignModel) data;
                        if (weChatSignModel != null) {
                            order.setParameter("payid", weChatSignModel.payid);
                        }
                        startWeChat(weChatSignModel);

                    } else {
                        // For other channels the server returns the result directly. It is fed
                        // through pay58ResultCallback like a client result, so a code of 0 leads
                        // to an order-status check.
                        PayInfo payInfo = (PayInfo) data;
                        order.setParameter("payid", payInfo.payId);
                        PayResultDetail resultDetail = new PayResultDetail();
                        resultDetail.result = payInfo.result;
                        resultDetail.message = payInfo.message;
                        pay58ResultCallback(resultDetail);
                    }
                } else if (TextUtils.equals("2", resultStatus)) {
                    AgentModel agentModel = (AgentModel)data;
                    view.showAgent(agentModel);
                }
            }

        } else if (TextUtils.equals(action, "getorder")) {
            OrderModel model = (OrderModel) data;
            // Only status "success" counts as paid; a null model or any other status is recorded
            // as a failure.
            if (model != null && TextUtils.equals(model.status, "success")) {
                payResult = createSuccessResult();
                view.showPaySuccess(model);
            } else {
                payResult = createFailResult();
                view.showFailure(view.getString(R.string.dialog_pay_fail));
            }
        }

    }

    @Override
    public void handleError(String action, String rcode, String msg, HashMap options) {
        if (finished) {
            return;
        }
        view.hideLoading();
        // An empty message or the literal text "null" is replaced by a generic request-error
        // string.
        if (TextUtils.isEmpty(msg) || TextUtils.equals(msg, "null")) {
            msg = view.getString(R.string.request_error3);
        }
        // Marking the error here makes a later setCancelResult report a failure rather than a
        // cancellation.
        resultCode = -1;
        if (TextUtils.equals(action, "getinfo")) {
            view.showLoadError(true);
        } else if (TextUtils.equals(action, "gettransferaccount")) {
            // After a transfer-account error, cash is disabled and the list is still shown with
            // the remaining channels.
            payEnable.put("cash", false);
            bundle.putSerializable("payenable", payEnable);
            bundle.putSerializable("pay_channel_info", getInfoModel.channelInfo);
            view.showPayChannels(bundle);
            view.showWayToPay(buildWayToPayModel());

        } else if (TextUtils.equals(action, "pay")) {// 获取支付流水号
            // A non-empty rcode replaces the message with fixed text followed by that code.
            if (!TextUtils.isEmpty(rcode)) {
                msg = "\u51fa\u9519\u5566\uff01\u9519\u8bef\u7801\uff1a" + rcode;
            }

            // An empty message calls onPayRequestFailed; otherwise the message is shown in a
            // dialog.
            if (TextUtils.equals(msg, "")) {
                view.onPayRequestFailed();
            } else if (!TextUtils.equals(msg, "")) {
                // 弹出错误提示
                view.showDialog(msg, "");
            } else {
                msg = "\u51fa\u9519\u4e86\uff0c\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5";
                view.showFailure(msg);
            }

        } else if (TextUtils.equals(action, "getorder")) {
            if (!TextUtils.isEmpty(msg) && msg.contains("")) {
                // resultCode 1 makes a later setInProgressResult report a pending result instead
                // of a failure.
                resultCode = 1;
                view.showFailure(view.getString(R.string.order_query_fail));
            } else {
                view.showFailure(msg);
            }
        }
    }

    @Override
    public void notifyPayCode(String payChId, String payId, boolean accountEnable) {
        // Forwards the channel choice to the request task together with the current order.
        requestTask.notifyPayChannel(order, payChId, payId, accountEnable ? "" : "");
    }

    /**
     * 提示支付进行中
     */
    @Override
    public void setInProgressResult() {
        // For example, after a failed order query resultCode is 1 and the result becomes pending;
        // any other code gives a failure.
        payResult = resultCode == 1 ? createPendingResult() : createFailResult();
    }

    /**
     * 设置支付结果取消
     */
    @Override
    public void setCancelResult() {
        // A prior request error (-1) is reported as a failure, and every other code is reported as
        // a cancellation.
        payResult = resultCode == -1 ? createFailResult() : createCancelResult();
    }

    @Override
    public void submitPay() {
        if (view.isNetworkAvailable()) {
            view.showLoading(view.getString(R.string.pay58sdk_loading));
            order.setParameter("accountpay",
                    accountAvailable ? view.isAccountPayChecked() ? "" : "" : "");
            // The selected channel and pay id are stored on the order before the request. The
            // "pay" reply reads the selected pay id from the view again to choose the client.
            order.setParameter("channelId", view.getSelectedChannelId());
            order.setParameter("payWayPayId", view.getSelectedPayId());
            //发送任务
            requestTask.requestPay(order);
        } else {
            view.showNetworkError();
        }
    }

    @Override
    public void checkOrderStatus() {
        // No payid means no sign model or PayInfo has been received yet, so there is nothing to
        // query.
        if (TextUtils.isEmpty(order.getParameter("payid"))) {
            return;
        }
        view.showLoading(view.getString(R.string.loading_check_order_status));
        requestTask.requestOrderStatus(order);
    }

    /**
     * Called from the "getinfo" handler; the reply arrives as action "gettransferaccount".
     */
    public void requestTransferAccount() {
        view.showLoading(view.getString(R.string.pay58sdk_loading));
        requestTask.requestTransferAccount(order);
    }

    @Override
    public void pay58ResultCallback(PayResult pay58Result) {
        view.hideLoading();
        // Any result passed in must be a PayResultDetail. Codes 0 and 9000 start an order-status
        // check, so a 9000 from Alipay leads to a "getorder" reply. Codes -1 and -2 show the error
        // message, and other codes are only recorded in resultCode.
        PayResultDetail resultDetail = (PayResultDetail) pay58Result;
        resultCode = resultDetail.result;
        switch (resultDetail.result) {
            case 0:
            case 9000:
                checkOrderStatus();
                break;
            case -1:
            case -2:
                view.showPayError(resultDetail.message);
                break;
        }
    }

    @Override
    public void pay58ResultCallback(com.telnetor.sdk.common.PayResult result) {
        // Bridges the older callback interface to the overload above, which casts the result to
        // PayResultDetail.
        pay58ResultCallback((PayResult) result);
    }
}
