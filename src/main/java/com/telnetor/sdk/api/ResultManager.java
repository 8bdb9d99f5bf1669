/*
 * Single instance that holds three callbacks under its own lock: the cashier's WeChat listener,
 * the caller's final-result listener and a deprecated WeChat listener. Pay58 sets the caller's
 * listener and reads the WeChat ones. resultCallback delivers the final result once and clears all
 * three, so later WeChat results are dropped until new listeners are set.
 */
package com.telnetor.sdk.api;

import com.telnetor.sdk.base.api.Pay58ResultCallback;
import com.telnetor.sdk.base.common.PayResult;

/**
 * 支付结果的中转：微信支付结果交给当前收银台页面注册的接收方；收银台的最终结果交给发起支付的业务方（只交一次）
 */
public final class ResultManager {
    private static final ResultManager INSTANCE = new ResultManager();

    private Pay58ResultCallback wxResultListener;
    private com.telnetor.sdk.api.Pay58ResultCallback resultListener;
    private com.telnetor.sdk.api.Pay58ResultCallback deprecatedWXResultListener;

    private ResultManager() {
    }

    public static ResultManager getIstance() {
        return INSTANCE;
    }

    public synchronized void setWXResultListener(Pay58ResultCallback listener) {
        this.wxResultListener = listener;
    }

    synchronized Pay58ResultCallback getWXResultListener() {
        return wxResultListener;
    }

    /** 旧接口的微信结果接收方：没有注册新接收方时由它收到微信结果 */
    public synchronized void setDeprecatedWXResultListener(com.telnetor.sdk.api.Pay58ResultCallback listener) {
        this.deprecatedWXResultListener = listener;
    }

    synchronized com.telnetor.sdk.api.Pay58ResultCallback getDeprecatedWXResultListener() {
        return deprecatedWXResultListener;
    }

    synchronized void setResultListener(com.telnetor.sdk.api.Pay58ResultCallback listener) {
        this.resultListener = listener;
    }

    /**
     * 收银台结束：结果交给业务方，之后清除两个接收方；result为null时按失败交出
     */
    public void resultCallback(PayResult result) {
        com.telnetor.sdk.api.Pay58ResultCallback listener;
        // Taking and clearing the listeners inside the lock means two calls cannot both deliver.
        // The callback itself runs outside the lock.
        synchronized (this) {
            listener = resultListener;
            resultListener = null;
            wxResultListener = null;
            deprecatedWXResultListener = null;
        }
        // A null result becomes a failure with result -1 and the other fields at their defaults,
        // so the caller still gets a callback.
        if (result == null) {
            result = new PayResult();
            result.result = -1;
        }
        if (listener != null) {
            listener.pay58ResultCallback(result);
        }
    }
}
