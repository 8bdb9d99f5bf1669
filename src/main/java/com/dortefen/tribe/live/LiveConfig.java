/*
 * Holds fixed live-room settings and chooses the socket and common base URLs by one process-wide
 * test flag. The flag starts false, so both getters return release URLs until setTestEnv(true) is
 * called.
 */
package com.dortefen.tribe.live;

public class LiveConfig {
    public static final String DEFAULT_BIZ = "wuba";
    public static final int DEFAULT_SOURCE_58 = 2;
    // 聊天室状态, 正常
    public static final String LIVE_ROOM_STATUS_NORMAL = "NORMAL";
    public static final int LIVE_ROOM_CODE_NORMAL = 0;
    public static final int LIVE_ROOM_CODE_CLOSED = 2;
    public static final int LIVE_ROOM_CODE_TOKEN_INVALID = -2;


    /**
     * Static and unsynchronized; a change applies to every later getter call in the process.
     */
    private static boolean isTestEnv;

    private static final String WLIVE_SOCKET_URL_TEST = "wss://test.conn.live.example:18899/websocket?version=a1.0";
    private static final String WLIVE_SOCKET_URL_RELEASE = "wss://conn.live.example/websocket?version=a1.0";
    private static final String WLIVE_COMMON_URL_TEST = "http://10.128.219.92";

    private static final String WLIVE_COMMON_URL_RELEASE = "https://live.example";


    public static void setTestEnv(boolean isTestEnv) {
        LiveConfig.isTestEnv = isTestEnv;
    }

    /**
     * The flag is read on each call, so URLs fetched before setTestEnv keep the earlier
     * environment.
     */
    public static String getWLiveSocketUrl() {
        if (isTestEnv) {
            return WLIVE_SOCKET_URL_TEST;
        } else {
            return WLIVE_SOCKET_URL_RELEASE;
        }
    }


    public static String getWLiveCommonUrl() {
        if (isTestEnv) {
            return WLIVE_COMMON_URL_TEST;
        } else {
            return WLIVE_COMMON_URL_RELEASE;
        }
    }


}
