/*
 * Logs under a WPush- tag prefix and holds two global settings. Debug lines are written only when
 * isRelease is false, while error lines are always written.
 */
package com.dortefen.wbpush.log;

import android.util.Log;

/**
 * 推送 SDK 内部日志与运行配置：isRelease 决定使用正式库还是测试库，cipherKey 用于本地存储加密
 */
public class PushLogger {
    private static final String PREFIX = "WPush-";

    /** 正式环境；测试环境使用单独的数据库 */
    public static boolean isRelease = true;

    /** 本地存储加密用的密钥，由宿主在注册推送时设置 */
    public static String cipherKey = "";

    public static void debug(String tag, String msg) {
        if (!isRelease) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
