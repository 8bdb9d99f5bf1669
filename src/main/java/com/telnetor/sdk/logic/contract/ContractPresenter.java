/*
 * Runs the signing flow for one order. init reads the order from the intent, sets the cookie,
 * registers for WeChat results and requests channel info. On success, payType 2 fetches entrust
 * parameters and opens WeChat entrust; any other type places a contract order and opens WeChat
 * signing. The WeChat result returns through pay58ResultCallback, which queries either the entrust
 * result or the order status. Each final branch builds a PayResult and calls onFinish, which
 * reports it to ResultManager and closes the activity. The finished flag then makes late responses
 * no-ops.
 */
package com.telnetor.sdk.logic.contract;

import android.content.Intent;
import android.text.TextUtils;

import com.telnetor.sdk.R;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.core.model.ContractInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.net.callback.BasePresenter2;
import com.telnetor.sdk.net.cookie.Cookie;
import com.telnetor.sdk.net.watcher.NetWatcher;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.pay.wechat.WeChatBusinessModel;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;

import java.util.HashMap;

public class ContractPresenter implements Pay58ResultCallback, com.telnetor.sdk.base.api.Pay58ResultCallback, ContractCallbacks.ContractListener {

    /**
     * Tag attached to every request, so onFinish can cancel them all at once through NetWatcher.
     */
    private static final String TAG = "b";
    private ContractView view;


    // 2: type 为 contract，3: 其他
    private int payType;
    // 正在签约中
    private boolean entrustPending = false;


    private ContractRequester requester;

    private Order order;
    private PayResult result;
    private int pendingState;
    /**
     * Set by onFinish or by activity destroy; once true, both request callbacks return without
     * acting.
     */
    protected boolean finished = false;


    /**
     * Receives every ContractRequester response and branches on the action string the requester
     * sent, so each name here must match the one used there.
     */
    private BasePresenter2 requestCallback = new BasePresenter2() {

        @Override
        public void onSuccess(String action, Object responseObj, HashMap extra) {
            view.dismissDialog();
            if (finished) {
                return;
            }

            if (TextUtils.equals(action, "getchannelinfo")) {
                //获取支付渠道
                String channelInfo = (String) responseObj;
                // With an empty channel id no follow-up request is sent and the flow ends as a
                // failure.
                if (!TextUtils.isEmpty(channelInfo)) {
                    //请求支付渠道代扣签约，成功后调用微信签约或者微信的委托代扣。
                    order.setParameter("channelId", channelInfo);
                    // payType 2 (intent type "contract") takes the entrust path; any other type
                    // places a contract order.
                    if (payType == 2) {
                        startEntrust();
                    } else {
                        startContractOrder();
                    }
                } else {
                    result = buildFailResult();
                    onFinish();
                }
            } else if (TextUtils.equals(action, "entrust")) {
                //执行微信请求
                WeChatBusinessModel weChat = (WeChatBusinessModel) responseObj;
                WeChatPay p = new WeChatPay(view.getContext(), weChat);
                p.entrustRequest();
                // Marks a WeChat request as outstanding, so onResume can act if the user comes
                // back without a result callback.
                entrustPending = true;
            } else if (TextUtils.equals(action, "queryentrust")) {
                //查询签约结果
                if (TextUtils.equals((String) extra.get("contractState"), "1")) {
                    String code = (String) extra.get("contractCode");
                    result = buildContractResult(code);
                } else if (null != result && result.result == -2) {
                    result = buildCancelResult();
                } else {
                    result = buildFailResult();
                }

                onFinish();
            } else if (TextUtils.equals(action, "pappay/contractorder")) {
                WeChatSignModel mModel = (WeChatSignModel) responseObj;
                // Stores payid so that queryOrderStatus can run later; without it, that method
                // returns without requesting.
                order.setParameter("payid", mModel.payid);
                startWeChatSign(mModel);
                entrustPending = true;
            } else if (TextUtils.equals(action, "getorder")) {
                OrderModel mOrderModel = (OrderModel) responseObj;
                ContractInfoModel mModel = null;
                if (extra != null) {
                    mModel = (ContractInfoModel) extra.get("contractInfo");
                }
                // Either the order model or the contractInfo extra missing counts as a failure.
                if (mOrderModel == null || mModel == null) {
                    result = buildFailResult();
                } else {
                    String mStatus = mOrderModel.status;
                    // A successful order with contractState "1" gives 0; a successful order with
                    // "0" gives 2 (paid, signing failed); anything else gives -1.
                    if (TextUtils.equals(mStatus, "success") && TextUtils.equals
                            (mModel.contractState, "1")) {
                        String code = mModel.contractCode;
                        result = buildContractResult(code);
                    } else if (TextUtils.equals(mStatus, "success") && TextUtils.equals(mModel.contractState, "0")) {
                        result = buildSignFailResult();
                    } else {
                        result = buildFailResult();
                    }
                }
                onFinish();
            }
        }

        @Override
        public void onFailure(String action, String errno, String errmsg, HashMap extra) {
            if (finished) {
                return;
            }
            if (view != null) {
                view.dismissDialog();
            }

            // A failure in any of these four steps is a plain signing failure.
            if (TextUtils.equals(action, "getchannelinfo")
                    || TextUtils.equals(action, "entrust")
                    || TextUtils.equals(action, "queryentrust") || TextUtils.equals(action, "pappay/contractorder")) {
                result = buildFailResult();
            } else if (TextUtils.equals(action, "getorder")) {
                //获取订单信息失败，且错误信息为"订单处理中"
                if (!TextUtils.isEmpty(errmsg) && errmsg.contains("订单处理中")) {
                    result = buildProcessingResult();
                }
            }

            // Every failure ends the flow with whatever result is set now; a getorder failure
            // without that message keeps the earlier value, which may still be null.
            onFinish();
        }


    };

    ContractPresenter(ContractView view) {
        // Registers as the view's listener, so lifecycle events and the dialog button reach this
        // presenter.
        view.setListener(this);
        this.view = view;
    }


    /**
     * Result codes across the builders: 0 signed, -1 failed, 1 processing, -2 cancelled, 2 paid
     * but signing failed. Each result carries the current payType.
     */
    private PayResult buildContractResult(String contractCode) {
        PayResult pr = new PayResult();
        pr.payType = payType;
        pr.result = 0;
        pr.message = view.getString(R.string.entrust_success);
        pr.extraMap = new HashMap<>();
        pr.extraMap.put("contractCode", contractCode);
        return pr;
    }


    private void showProgress(int resId) {
        if (view != null) {
            view.showMessage(view.getString(resId));
        }
    }

    /**
     * 此方法处理微信签约请求
     */
    private void startWeChatSign(final WeChatSignModel mModel) {
        // A null model only shows a toast; no result is set and the screen stays open.
        if (null == mModel) {
            view.showToast("支付订单错误");
            return;
        }
        WeChatPay p = view.createWeChatPay(mModel);
        // If WeChat is missing or cannot pay, a dialog opens; its OK button calls onCancel and
        // then onFinish, which ends the flow as a failure.
        if (p.checkWXAppInstall()) {
            if (p.checkPaySupported()) {
                p.sendRequest();
            } else {
                view.showDialog(view.getString(R.string.WXApp_not_supported_pay),
                        view.getString(R.string.ok));
            }
        } else {
            view.showDialog(view.getString(R.string.WXApp_not_install), view.getString(R.string.ok));
        }
    }


    //构造失败结果
    private PayResult buildFailResult() {
        PayResult pr = new PayResult();
        pr.payType = payType;
        pr.result = -1;
        pr.message = view.getString(R.string.entrust_fail);
        return pr;
    }

    //构造后续处理中的结果
    private PayResult buildProcessingResult() {
        PayResult pr = new PayResult();
        pr.payType = payType;
        pr.result = 1;
        pr.message = view.getString(R.string.dialog_pay_order_in_progress);
        return pr;
    }

    //构造取消结果
    private PayResult buildCancelResult() {
        PayResult pr = new PayResult();
        pr.payType = payType;
        pr.result = -2;
        pr.message = view.getString(R.string.entrust_cancel);
        return pr;
    }


    //构造购买成功，签约失败的结果
    private PayResult buildSignFailResult() {
        PayResult pr = new PayResult();
        pr.payType = payType;
        pr.result = 2;
        pr.message = "支付成功，签约失败";
        return pr;
    }

    @Override
    public void onResume() {
        // Acts only when an order exists, a WeChat request is outstanding and contractCode is set.
        // If the result callback has already cleared entrustPending, resuming does nothing.
        if (null != order && entrustPending && !TextUtils.isEmpty(order.getParameter("contractCode"))) {
            if (payType == 2) {
                queryEntrustResult();
            } else {
                result = buildFailResult();
                onFinish();
            }
        }
    }


    public void init(Intent intent) {

        // The intent must carry the serialized order, because the cookie and every request read
        // their parameters from it.
        order = (Order) intent.getSerializableExtra("order");

        Cookie.setValue(order.getParameter("cookie"));

        requester = new ContractRequester(TAG, requestCallback);

        // Any type other than "contract", including a missing one, gives 3.
        payType = TextUtils.equals(intent.getStringExtra("type"), "contract") ? 2 : 3;

        startSigning();

        // Registered on both result-listener interfaces; the second pay58ResultCallback overload
        // delegates to the first.
        ResultManager.getIstance().setWXResultListener(this);

        ResultManager.getIstance().setDeprecatedWXResultListener(this);

    }

    @Override
    public void onDestroy() {
        this.finished = true;
    }

    @Override
    public void onFinish() {
        // Cancels any in-flight tagged requests before reporting, so only this result is
        // delivered.
        NetWatcher.getInstance().cancel(TAG);
        ResultManager.getIstance().resultCallback(result);
        pendingState = 0;
        finished = true;
        view.finish();
    }

    @Override
    public void onCancel() {
        // Only records a failure; the dialog click that calls this then calls onFinish, which
        // reports it.
        result = buildFailResult();
    }

    //开始签约流程
    public void startSigning() {
        //请求（getchannelinfo)支付渠道
        showProgress(R.string.signing_contract);
        // Its getchannelinfo response decides which request follows.
        requester.requestChannelInfo(order);
    }


    public void startContractOrder() {
        showProgress(R.string.signing_contract);
        requester.requestContractOrder(order);
    }


    public void queryOrderStatus() {
        // payid comes from the pappay/contractorder response; without it, nothing is sent.
        if (TextUtils.isEmpty(order.getParameter("payid"))) {
            return;
        }
        showProgress(R.string.loading_check_order_status);
        requester.requestOrder(order);
    }


    //获取委托代扣参数，并调起app
    public void startEntrust() {
        //请求（entrust)接口
        showProgress(R.string.signing_contract);
        requester.requestEntrust(order);
    }


    //查询签约结果
    public void queryEntrustResult() {
        //使用v1, v2,v3, channelId去验证
        showProgress(R.string.query_signing_results);
        requester.requestQueryEntrust(order);
    }


    //微信支付或者委托代扣结果回调
    @Override
    public void pay58ResultCallback(PayResult o) {
        // Cleared first, so a later onResume does not start a second query.
        entrustPending = false;
        view.dismissLoading();
        int v = o.result;
        switch (v) {
            case 0:
            // Both 0 and 9000 are treated as success.
            case 9000:
                //微信支付成功或者委托代扣接口调用成功
                if (payType == 2) {
                    queryEntrustResult();
                } else {
                    queryOrderStatus();
                }
                break;
            case -1:
                //失败
                result = buildFailResult();
                onFinish();
                break;
            case -2:
                // In the entrust flow a cancel still triggers a query, because signing may have
                // completed; if it did not, the cancel set here is what gets reported.
                result = buildCancelResult();
                //是否需要查询签约结果
                //四方签约-->查询签约结果
                if (payType == 2) {
                    queryEntrustResult();
                } else {
                    onFinish();
                }
                break;
            // Other codes only clear entrustPending and the loading indicator.
            default:
        }

    }

    @Override
    public void pay58ResultCallback(com.telnetor.sdk.common.PayResult o) {
        // Casts to the imported PayResult type, so both callback interfaces share one handler.
        pay58ResultCallback(((PayResult) o));
    }


}
