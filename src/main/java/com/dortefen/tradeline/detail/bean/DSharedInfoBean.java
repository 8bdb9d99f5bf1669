package com.dortefen.tradeline.detail.bean;

import java.io.Serializable;

/**
 * The "share" area of a detail page: what a share of the info shows.
 */
public class DSharedInfoBean extends DBaseCtrlBean implements Serializable {
    public String title;
    public String listname;
    public String price;
    public String priceUnit;
    public String boardtime;
    public String mileage;
    public String url;
    public String picUrl;
    public String content;
    /** The share channels offered, comma-separated (e.g. "WEIXIN,FRIENDS,QQ,LONGCUT"). */
    public String extshareto;

    @Override
    public String getType() {
        return "share";
    }
}
