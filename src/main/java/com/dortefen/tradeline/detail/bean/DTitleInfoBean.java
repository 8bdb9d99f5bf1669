package com.dortefen.tradeline.detail.bean;

/**
 * The "title_area" of a detail page: the info's title, its price and when it was posted.
 */
public class DTitleInfoBean extends DBaseCtrlBean {
    public String title;
    public String price;
    public String priceUnit;
    public String publishTime;

    @Override
    public String getType() {
        return "title_area";
    }
}
