package com.dortefen.launch.impl;

import android.content.Context;

/**
 * 腾讯灯塔统计：带该 SDK 的包提供 com.dortefen.launch.impl.TencentBeaconImpl 实现
 */
public interface ITencentBeacon {
    void initUserAction(Context context);
}
