package com.telnetor.sdk.base.result;

import com.telnetor.sdk.base.common.PayResult;

/**
 * 支付渠道（微信、支付宝）返回的原始结果，交给收银台再核对订单
 */
public class PayResultDetail extends PayResult {
}
