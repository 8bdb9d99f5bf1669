package com.telnetor.sdk.pay.ali;

/**
 * The pay answer for Alipay: the pay id and the signed order string (rechargeInfo for a top-up).
 */
public class AlipaySignModel {
    public String payid;
    public String orderInfo;
    public String rechargeInfo;
}
