package com.dortefen.xxzl.deviceid.utils;

/**
 * 设备id服务下发的各个id；服务未下发前均为空串
 */
public class DeviceIds {
    private static volatile String sCid = "";
    private static volatile String sDeviceId = "";
    private static volatile String sSid = "";
    private static volatile String sSmartId = "";

    public static String getCid() {
        return sCid;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static String getSid() {
        return sSid;
    }

    public static String getSmartId() {
        return sSmartId;
    }
}
