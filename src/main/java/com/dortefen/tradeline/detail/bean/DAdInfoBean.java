package com.dortefen.tradeline.detail.bean;

import com.dortefen.lib.transfer.TransferBean;

/**
 * The "advert_area" of a detail page: an ad picture and the page it opens.
 */
public class DAdInfoBean extends DBaseCtrlBean {
    public String picUrl;
    public TransferBean transferBean;

    @Override
    public String getType() {
        return "advert_area";
    }
}
