package com.dortefen.tradeline.detail.bean;

/**
 * The "desc_area" of a detail page: the poster's description.
 */
public class DDescInfoBean extends DBaseCtrlBean {
    public String title;
    public String content;

    @Override
    public String getType() {
        return "desc_area";
    }
}
