/*
 * Serializable map of an order's string parameters. setParameter overwrites an existing value, and
 * getParameter returns null for a key never set. Keys are exact, so merid and merId are different
 * keys.
 */
package com.telnetor.sdk.order;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 一笔待支付的订单：业务方给出的参数（orderId、orderMoney、merid…）与支付中写入的参数（payid、channelId…）
 */
public class Order implements Serializable {
    private static final long serialVersionUID = 1L;
    private final HashMap<String, String> parameters = new HashMap<>();

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }
}
