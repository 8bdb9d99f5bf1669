/*
 * Session values for the whole process, set by start and read when requests are built. Until start
 * runs, the app key and the user id are both empty strings.
 */
package com.dortefen.xxzl.deviceid.session;

import java.util.UUID;

/**
 * 设备id SDK的本次运行会话：init时设置的appKey与用户id，以及每个进程一个的会话id
 */
public class Session {
    /**
     * Fixed once at class load: a random UUID as 32 hex characters without dashes, so it changes
     * only in a new process.
     */
    private static final String sSessionId = UUID.randomUUID().toString().replace("-", "");
    private static volatile String sAppKey = "";
    private static volatile String sUserId = "";

    public static void start(String appKey, String userId) {
        sAppKey = appKey == null ? "" : appKey;
        sUserId = userId == null ? "" : userId;
    }

    public static String getSessionId() {
        return sSessionId;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getUserId() {
        return sUserId;
    }
}
