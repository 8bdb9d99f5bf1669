/*
 * Receiver, inside the cashier, of raw results from a payment channel.
 */
package com.telnetor.sdk.base.api;

import com.telnetor.sdk.base.common.PayResult;

/**
 * 支付渠道结果的接收方（收银台页面）
 */
public interface Pay58ResultCallback {
    void pay58ResultCallback(PayResult result);
}
