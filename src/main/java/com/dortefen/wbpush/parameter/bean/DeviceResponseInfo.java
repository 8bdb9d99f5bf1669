/*
 * Holds a device registration reply: status code and text, device ID, bind flag and one access
 * entry per channel. The no-argument constructor leaves every field at its default, and the full
 * constructor sets everything except data. The DeviceResponseInfo table stores devid, msgCode,
 * msgdesc and binduser, plus an accessinfo column for the entries.
 */
package com.dortefen.wbpush.parameter.bean;

import java.util.ArrayList;

/**
 * 设备注册的返回：设备 ID、是否已绑定用户，以及各厂商通道的接入信息
 */
public class DeviceResponseInfo {
    public int msgCode;
    public String msgdesc;
    public String devid;
    public boolean binduser;
    public String data;
    public ArrayList<AccessInfo> push;

    public static class AccessInfo {
        public String type;
        public String accesskey;
        public String accessid;

        public AccessInfo(String type, String accesskey, String accessid) {
            this.type = type;
            this.accesskey = accesskey;
            this.accessid = accessid;
        }
    }

    public DeviceResponseInfo() {
    }

    public DeviceResponseInfo(int msgCode, String msgdesc, String devid, boolean binduser, ArrayList<AccessInfo> push) {
        this.msgCode = msgCode;
        this.msgdesc = msgdesc;
        this.devid = devid;
        this.binduser = binduser;
        this.push = push;
    }
}
