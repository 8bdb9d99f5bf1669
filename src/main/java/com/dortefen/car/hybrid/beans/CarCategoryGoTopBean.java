package com.dortefen.car.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The category page's "go top" web action; it carries nothing but its name.
 */
public class CarCategoryGoTopBean extends ActionBean {

    public CarCategoryGoTopBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "{action:'" + getAction() + "'}";
    }
}
