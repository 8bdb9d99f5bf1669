/*
 * Carries the maintenance report as four strings and a list of report lines. The getters and
 * setters pass values through unchanged, so every field may be null.
 */
package com.dortefen.car.youxin.bean;

import java.util.List;

/**
 * 车辆详情的维保报告：来源、出报告日期、来源说明、入口文字和报告各行。
 */
public class MaintenanceReport_info {
    private String report_from;
    /**
     * A date kept as text; nothing here parses or checks its format.
     */
    private String get_report_date;
    private String report_text;
    private String entrance_text;
    /**
     * Report lines in the order received; the setter keeps the given list itself, so changes to it
     * show through.
     */
    private List<CheckItemBean> bottom_lists;

    public String getReport_from() {
        return report_from;
    }

    public void setReport_from(String report_from) {
        this.report_from = report_from;
    }

    public String getGet_report_date() {
        return get_report_date;
    }

    public void setGet_report_date(String get_report_date) {
        this.get_report_date = get_report_date;
    }

    public String getReport_text() {
        return report_text;
    }

    public void setReport_text(String report_text) {
        this.report_text = report_text;
    }

    public String getEntrance_text() {
        return entrance_text;
    }

    public void setEntrance_text(String entrance_text) {
        this.entrance_text = entrance_text;
    }

    public List<CheckItemBean> getBottom_lists() {
        return bottom_lists;
    }

    public void setBottom_lists(List<CheckItemBean> bottom_lists) {
        this.bottom_lists = bottom_lists;
    }
}
