/*
 * WeChat payment answer: the payid plus the fields that WeChatPay copies one to one into a PayReq.
 */
package com.telnetor.sdk.pay.wechat;

/**
 * 微信支付的下单应答：支付单号与拉起微信支付所需的参数
 */
public class WeChatSignModel {
    public String payid;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
