/*
 * Public-field holder for cashier info: the nested ChannelInfo holds one channel id per payment
 * method, and the balance is kept as text.
 */
package com.telnetor.sdk.core.model;

/**
 * 收银台信息：可用支付渠道（各渠道的渠道ID，不可用时为空）与账户余额
 */
public class GetInfoModel {
    public ChannelInfo channelInfo;
    public String accountBalance;

    public static class ChannelInfo implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public String wechat;
        public String alipay;
        public String transfer;
    }
}
