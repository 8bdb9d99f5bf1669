package com.telnetor.sdk.order;

/**
 * The channel the cashier proposes first: payId (wechat, alipay or cash), its channel id, and for
 * a bank transfer the account name and the tag shown beside it.
 */
public class WayToPayModel {
    public String payId;
    public String id;
    public String name;
    public String tag;
}
