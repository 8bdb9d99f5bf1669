/*
 * Carries the qrscan web call, whose only argument is the name of the JS callback.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * qrscan: {callback}
 */
public class CommonQRBean extends ActionBean {

    public String callback;

    public CommonQRBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "qrscan: {callback}";
    }
}
