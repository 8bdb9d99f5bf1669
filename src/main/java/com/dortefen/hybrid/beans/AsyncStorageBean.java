/*
 * Carries the fields of an async_storage web call: the operation (get, set or remove), the key,
 * the value to store and the JS callback name.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * async_storage: {type: get|set|remove, key, value, callback}
 */
public class AsyncStorageBean extends ActionBean {

    public String type;
    public String key;
    public String value;
    public String callback;

    public AsyncStorageBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "async_storage: {type: get|set|remove, key, value, callback}";
    }
}
