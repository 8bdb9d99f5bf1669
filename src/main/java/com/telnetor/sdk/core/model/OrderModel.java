/*
 * Public-field holder for an order's status text.
 */
package com.telnetor.sdk.core.model;

/**
 * 订单状态：status为"success"时已支付
 */
public class OrderModel {
    public String status;
}
