/*
 * Callback interface through which a finished device id refresh reports its result.
 */
package com.dortefen.xxzl.deviceid;

/**
 * 一次设备id更新结束时回调：deviceId为当前id，error为失败原因（成功时为null）
 */
public interface UpdateListener {
    void onUpdate(String deviceId, String error);
}
