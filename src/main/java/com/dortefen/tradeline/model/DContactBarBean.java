package com.dortefen.tradeline.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

/**
 * The contact bar of a detail page ("linkman_area"), fixed at the bottom; trade lines extend it
 * with the contacts they offer (phone, IM, favourite…).
 */
public class DContactBarBean extends DBaseCtrlBean {

    /** The poster's name shown on the bar. */
    public String name;
    /** The number the call button dials. */
    public String phone;

    @Override
    public String getType() {
        return "linkman_area";
    }
}
