/*
 * Callback through which the caller receives the final payment result.
 */
package com.telnetor.sdk.api;

import com.telnetor.sdk.common.PayResult;

/**
 * 业务方接收支付最终结果
 */
public interface Pay58ResultCallback {
    void pay58ResultCallback(PayResult result);
}
