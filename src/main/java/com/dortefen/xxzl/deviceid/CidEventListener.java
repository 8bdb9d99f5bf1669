/*
 * Registered through DeviceIdSDK.addCidCallBack, which calls onUpdate on the main thread.
 */
package com.dortefen.xxzl.deviceid;

/**
 * 设备指纹cid变化时回调
 */
public interface CidEventListener {
    void onUpdate(String cid);
}
