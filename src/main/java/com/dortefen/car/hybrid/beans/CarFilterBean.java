package com.dortefen.car.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The car pages' "get_filtrate_history" web action: the page function that takes the user's
 * saved filter history.
 */
public class CarFilterBean extends ActionBean {

    private String callback;

    public CarFilterBean(String action) {
        super(action);
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String help() {
        return "get_filtrate_history: {callback}";
    }
}
