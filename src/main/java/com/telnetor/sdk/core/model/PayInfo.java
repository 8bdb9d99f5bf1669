/*
 * Plain holder of a non-WeChat pay answer: pay id, numeric result and message.
 */
package com.telnetor.sdk.core.model;

/**
 * 非微信渠道（余额等）的支付应答
 */
public class PayInfo {
    public String payId;
    public int result;
    public String message;
}
