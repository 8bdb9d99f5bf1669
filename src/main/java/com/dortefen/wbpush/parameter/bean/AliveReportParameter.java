/*
 * Carries the fields of an activity report. The five-argument constructor fills what the
 * AliveReportParameter table stores, with a UserInfo in place of the userid column. It leaves the
 * device fields and alias null.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 活跃上报参数
 */
public class AliveReportParameter {
    public String appid;
    public int version;
    public String devid;
    public UserInfo userInfo;
    public String time;
    public String brand;
    public String osver;
    public String pn;
    public String appver;
    public String devtmodel;
    public String alias;

    public AliveReportParameter() {
    }

    public AliveReportParameter(String appid, int version, String devid, UserInfo userInfo, String time) {
        this.appid = appid;
        this.version = version;
        this.devid = devid;
        this.userInfo = userInfo;
        this.time = time;
    }
}
