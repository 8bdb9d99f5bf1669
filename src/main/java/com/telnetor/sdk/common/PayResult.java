/*
 * Plain result object with public fields, which its subclasses reuse unchanged.
 */
package com.telnetor.sdk.common;

/**
 * 交给业务方的支付结果：result 0成功、1处理中、-1失败、-2取消；payType为支付类型（0支付）
 */
public class PayResult {
    public int payType;
    /** 附加结果（如签约成功时的contractCode） */
    public java.util.HashMap<String, String> extraMap;
    public int result;
    public String message;
}
