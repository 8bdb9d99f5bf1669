package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The finance login web action: the js callbacks for done and go-back.
 */
public class FinanceLoginBean implements BaseType {
    private String callback;
    private String goBackCb;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getGoBackCb() {
        return goBackCb;
    }

    public void setGoBackCb(String goBackCb) {
        this.goBackCb = goBackCb;
    }
}
