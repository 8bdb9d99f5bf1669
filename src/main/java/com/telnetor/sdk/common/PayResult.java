package com.telnetor.sdk.common;

/**
 * 交给业务方的支付结果：result 0成功、1处理中、-1失败、-2取消；payType为支付类型（0支付）
 */
public class PayResult {
    public int payType;
    public int result;
    public String message;
}
