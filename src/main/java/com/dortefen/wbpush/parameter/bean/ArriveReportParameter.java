/*
 * Plain holder for a delivery or click receipt. op names the action, and the device and user
 * fields repeat those of the other report parameters.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 消息到达/点击回执（op 为操作类型）
 */
public class ArriveReportParameter {
    public String msgid;
    public String op;
    public String pushtype;
    public String time;
    public String brand;
    public String osver;
    public String pn;
    public String appver;
    public String devtmodel;
    public String appid;
    public int version;
    public String devid;
    public String alias;
    public UserInfo userInfo;
}
