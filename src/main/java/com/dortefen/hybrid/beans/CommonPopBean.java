/*
 * Carries the only argument of the view_controller_pop call, which closes the page: the name of
 * the JS callback.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * view_controller_pop: {callback} closes the page
 */
public class CommonPopBean extends ActionBean {

    public String callback;

    public CommonPopBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "view_controller_pop: {callback} closes the page";
    }
}
