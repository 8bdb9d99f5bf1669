/*
 * Collects string request parameters in a map. Adding an existing key replaces its value, and null
 * values are kept.
 */
package com.telnetor.sdk.net;

import java.util.HashMap;

/**
 * 一次支付接口请求的参数
 */
public class RequestParams {
    private final HashMap<String, String> params = new HashMap<>();

    public void addString(String key, String value) {
        params.put(key, value);
    }

    public String getString(String key) {
        return params.get(key);
    }
}
