package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * view_controller_push: {protocol} the page to open on top
 */
public class CommonPushBean extends ActionBean {

    public String protocol;

    public CommonPushBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "view_controller_push: {protocol} the page to open on top";
    }
}
