/*
 * Forwards base module debug logs unchanged to the login SDK logger.
 */
package com.dortefen.loginsdk.base.log;

import com.dortefen.loginsdk.log.LOGGER;

/**
 * 基础模块（网络桥、生物认证）的日志，与登录SDK日志同一开关
 */
public final class SLog {

    private SLog() {
    }

    public static void d(String tag, String msg) {
        LOGGER.d(tag, msg);
    }
}
