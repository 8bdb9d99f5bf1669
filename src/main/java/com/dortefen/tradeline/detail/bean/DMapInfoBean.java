package com.dortefen.tradeline.detail.bean;

import com.dortefen.lib.transfer.TransferBean;

/**
 * The "mapAddress_area" of a detail page: where the info is, and the map page it opens.
 */
public class DMapInfoBean extends DBaseCtrlBean {
    public String title;
    public String address;
    public String lat;
    public String lon;
    public TransferBean transferBean;

    @Override
    public String getType() {
        return "mapAddress_area";
    }
}
