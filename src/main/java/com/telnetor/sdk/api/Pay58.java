/*
 * Single entry point of the pay SDK. pay and contract store the caller's callback in
 * ResultManager, keep the application context and start the matching activity with the order in
 * the intent extras. WeChat results arrive through onWXAPIEventHandler, which maps the error code
 * into a PayResultDetail and hands it to whichever WeChat listener is registered. The final result
 * reaches the caller later through ResultManager.resultCallback.
 */
package com.telnetor.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telnetor.sdk.base.api.Pay58ResultCallback;
import com.telnetor.sdk.logic.contract.ContractActivity;
import com.telnetor.sdk.logic.purepay.PurePayActivity;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.base.result.PayResultDetail;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 支付SDK入口：业务方用pay打开微信收银台，最终结果交给其回调；微信支付回调页（wxapi.WXPayEntryActivity）把微信的结果交到这里，再转给收银台页面
 */
public final class Pay58 {
    private static final Pay58 INSTANCE = new Pay58();

    /**
     * Set by pay or contract and null before either is called. Nothing here clears it.
     */
    private Context context;

    private Pay58() {
    }

    /** 最近一次打开收银台或签约页的应用context，设备信息由它读取 */
    public Context getContext() {
        return context;
    }

    public static Pay58 getInstance() {
        return INSTANCE;
    }

    /**
     * 打开微信收银台支付订单；useBalance为true时先用账户余额
     */
    public void pay(Activity activity, Order order, boolean useBalance, com.telnetor.sdk.api.Pay58ResultCallback callback) {
        // Only the application context is kept, so the launching activity is not held after it
        // finishes.
        context = activity.getApplicationContext();
        // Registering replaces any earlier callback, so only the latest pay or contract call gets
        // the final result.
        ResultManager.getIstance().setResultListener(callback);
        Intent intent = new Intent(activity, PurePayActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("use_balance_pay", useBalance);
        activity.startActivity(intent);
    }

    /**
     * 打开委托代扣签约页：entrust为true时纯签约（微信委托代扣），否则支付并签约；结果（签约成功时extraMap带
     * contractCode）交给回调
     */
    public void contract(Activity activity, Order order, boolean entrust, com.telnetor.sdk.api.Pay58ResultCallback callback) {
        context = activity.getApplicationContext();
        ResultManager.getIstance().setResultListener(callback);
        Intent intent = new Intent(activity, ContractActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("type", entrust ? "contract" : "paycontract");
        activity.startActivity(intent);
    }

    /**
     * 微信结果码转为支付结果：0成功、-2用户取消、其它失败(-1)；没有等待结果的收银台时丢弃
     */
    public void onWXAPIEventHandler(BaseResp resp) {
        Pay58ResultCallback listener = ResultManager.getIstance().getWXResultListener();
        com.telnetor.sdk.api.Pay58ResultCallback deprecated = ResultManager.getIstance().getDeprecatedWXResultListener();
        if ((listener == null && deprecated == null) || resp == null) {
            return;
        }
        PayResultDetail detail = new PayResultDetail();
        detail.payType = 0;
        // Example: errCode -2 maps to result -2, while any code other than 0 or -2 maps to -1.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            detail.result = 0;
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            detail.result = -2;
        } else {
            detail.result = -1;
        }
        detail.message = resp.errStr;
        // The new-style listener comes first, and the deprecated one gets the result only when no
        // new listener is set, so at most one of them receives it.
        if (listener != null) {
            listener.pay58ResultCallback(detail);
        } else {
            deprecated.pay58ResultCallback(detail);
        }
    }
}
