package com.dortefen.wmrtc.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Random;

/**
 * Versions, transaction ids and the addresses of the room (signaling) server. The server is set
 * with WMRTC.configServerWithSocketURL: the room WebSocket is host:port/room, the TURN request
 * goes to the same server under /turn.
 */
public class WMRTCUtils {
    private static final String SDK_VERSION = "1.1.8.3";
    private static final String TRANSACTION_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();

    private static volatile String sHost = "wss://wmrtc.example";
    private static volatile String sPort = "";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @param host with or without scheme; without one, wss:// is used
     * @param port empty for the scheme's default port
     */
    public static void configServerWithSocketURL(String host, String port) {
        if (TextUtils.isEmpty(host)) {
            WLogUtils.e("WMRTCUtils", "configServerWithSocketURL: host is empty");
            return;
        }
        sHost = host.contains("://") ? host : "wss://" + host;
        sPort = port == null ? "" : port;
    }

    private static String serverBase() {
        return TextUtils.isEmpty(sPort) ? sHost : sHost + ":" + sPort;
    }

    public static String getConnectRoomUrl() {
        return serverBase() + "/room";
    }

    /**
     * The TURN request is plain HTTP(S) to the room server: ws becomes http, wss becomes https.
     */
    public static String getRequestTurnUrl() {
        String base = serverBase();
        if (base.startsWith("wss://")) {
            base = "https://" + base.substring(6);
        } else if (base.startsWith("ws://")) {
            base = "http://" + base.substring(5);
        }
        return base + "/turn";
    }

    /**
     * A random 12-character id that pairs a request with its response.
     */
    public static String generateTransaction() {
        StringBuilder sb = new StringBuilder(12);
        for (int i = 0; i < 12; i++) {
            sb.append(TRANSACTION_CHARS.charAt(RANDOM.nextInt(TRANSACTION_CHARS.length())));
        }
        return sb.toString();
    }
}
