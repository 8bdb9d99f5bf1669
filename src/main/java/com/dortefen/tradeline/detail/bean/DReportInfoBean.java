package com.dortefen.tradeline.detail.bean;

/**
 * The "report" area of a detail page: the entry to report the info.
 */
public class DReportInfoBean extends DBaseCtrlBean {
    public String title;
    public String action;

    @Override
    public String getType() {
        return "report_area";
    }
}
