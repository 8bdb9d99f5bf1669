/*
 * Plain holder of device, app and network details. Each string field stays null until a caller
 * fills it, and the nested Location keeps latitude and longitude as strings.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 设备信息，注册与上报 token 时随请求发送
 */
public class DeviceInfo {
    public String brand;
    public String imei;
    public String mac;
    public String appid;
    public String appver;
    public String devtmodel;
    public String osver;
    public String pn;
    public Location location;
    public String ip;
    public String sdkversion;
    public String pseudo_unique_id;
    public String android_id;
    public String bt_mac;

    public static class Location {
        public String lat;
        public String lon;

        public Location(String lat, String lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }
}
