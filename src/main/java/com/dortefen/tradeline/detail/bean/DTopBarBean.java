package com.dortefen.tradeline.detail.bean;

/**
 * The top bar of a detail page (built by the page itself, not from data).
 */
public class DTopBarBean extends DBaseCtrlBean {
    public String title;

    @Override
    public String getType() {
        return "top_bar";
    }
}
