/*
 * Holds the app, version and device info sent when requesting an ID.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 申请设备 ID 的参数
 */
public class DeviceIDParameter {
    public int version;
    public String appid;
    public DeviceInfo info;
}
