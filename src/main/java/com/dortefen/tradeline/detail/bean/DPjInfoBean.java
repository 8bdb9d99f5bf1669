package com.dortefen.tradeline.detail.bean;

import com.dortefen.lib.transfer.TransferBean;

/**
 * The "comment_area" of a detail page: how many comments the info has, and the page listing them.
 */
public class DPjInfoBean extends DBaseCtrlBean {
    public String title;
    public String count;
    public TransferBean transferBean;

    @Override
    public String getType() {
        return "comment_area";
    }
}
