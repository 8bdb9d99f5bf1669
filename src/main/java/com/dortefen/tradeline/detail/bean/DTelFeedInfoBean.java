package com.dortefen.tradeline.detail.bean;

/**
 * The "callfeedback" area of a detail page: the question the page asks after the user called
 * the poster, and where the answer goes.
 */
public class DTelFeedInfoBean extends DBaseCtrlBean {
    public String title;
    public String url;

    @Override
    public String getType() {
        return "callfeedback_area";
    }
}
