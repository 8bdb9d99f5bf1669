package com.telnetor.sdk.base.common;

/**
 * 一次支付的结果：result 0成功、1处理中、-1失败、-2取消；payType为支付类型（0支付）
 */
public class PayResult {
    public int payType;
    public int result;
    public String message;
}
