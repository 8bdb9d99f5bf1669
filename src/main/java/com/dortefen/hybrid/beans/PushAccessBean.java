package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * push_access_query: {callback} answers callback(1) when notifications are allowed, callback(0) otherwise
 */
public class PushAccessBean extends ActionBean {

    public String callback;

    public PushAccessBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "push_access_query: {callback} answers callback(1) when notifications are allowed, callback(0) otherwise";
    }
}
