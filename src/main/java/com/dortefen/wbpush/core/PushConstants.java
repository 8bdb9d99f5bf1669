/*
 * Holds one compile-time constant shared by the push core package.
 */
package com.dortefen.wbpush.core;

public class PushConstants {
    /**
     * 华为推送所需 HMS Core（com.huawei.hwid）的最低版本号
     */
    public static final int minHwIdVersionCode = 20401300;
}
