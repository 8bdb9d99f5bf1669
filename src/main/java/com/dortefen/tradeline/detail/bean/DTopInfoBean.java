package com.dortefen.tradeline.detail.bean;

/**
 * A notice shown above the detail list (e.g. that the info was taken down).
 */
public class DTopInfoBean extends DBaseCtrlBean {
    public String content;

    @Override
    public String getType() {
        return "top_info_area";
    }
}
