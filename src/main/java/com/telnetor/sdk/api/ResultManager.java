package com.telnetor.sdk.api;

import com.telnetor.sdk.base.api.Pay58ResultCallback;

/**
 * 支付结果的中转：微信支付结果交给当前收银台页面注册的接收方
 */
public final class ResultManager {
    private static final ResultManager INSTANCE = new ResultManager();

    private Pay58ResultCallback wxResultListener;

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
}
