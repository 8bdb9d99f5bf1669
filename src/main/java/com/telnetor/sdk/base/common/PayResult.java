package com.telnetor.sdk.base.common;

/**
 * 收银台内部的支付结果，字段同交给业务方的结果
 */
public class PayResult extends com.telnetor.sdk.common.PayResult {
}
