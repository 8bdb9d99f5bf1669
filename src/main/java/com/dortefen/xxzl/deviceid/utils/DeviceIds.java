/*
 * Static holder for the ids that the device id service returns. update fills them from an answer's
 * data, and request builders read them. Each field is volatile, so other threads see a new value
 * once it is written.
 */
package com.dortefen.xxzl.deviceid.utils;

import org.json.JSONObject;

/**
 * 设备id服务下发的各个id；服务未下发前均为空串。ak（接入凭据）随配置应答下发。
 */
public class DeviceIds {
    private static volatile String sCid = "";
    private static volatile String sDeviceId = "";
    private static volatile String sSid = "";
    private static volatile String sSmartId = "";
    private static volatile String sAk = "";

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

    public static String getAk() {
        return sAk;
    }

    public static void setAk(String ak) {
        sAk = ak == null ? "" : ak;
    }

    /**
     * 取应答data里下发的id（字段名与上报时相同：xxzl_cid、xxzl_deviceid、xxzl_sid、xxzl_smartid），
     * 没下发的保持原值。返回cid是否变了。
     */
    public static boolean update(JSONObject data) {
        String oldCid = sCid;
        sCid = data.optString("xxzl_cid", sCid);
        sDeviceId = data.optString("xxzl_deviceid", sDeviceId);
        sSid = data.optString("xxzl_sid", sSid);
        sSmartId = data.optString("xxzl_smartid", sSmartId);
        // Compares against the cid read before the update. For example, an answer without xxzl_cid
        // keeps the old value and returns false.
        return !oldCid.equals(sCid);
    }
}
