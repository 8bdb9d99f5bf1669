/*
 * Answers network-state questions from the active NetworkInfo. Every query goes through
 * activeInfo, and a null from it counts as no network. getNetWorkType sorts the active network
 * into a NETTYPE_ code. getNetType and getNetGeneration turn that code into a name, and the
 * isWifiOr… checks test it against a set of codes.
 */
package com.dortefen.commons.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state helpers.
 */
public class NetUtils {
    /**
     * The codes are labels, not a speed scale, since WIFI (4) sits between 4G (3) and 5G (5), so
     * compare them only for equality.
     */
    public static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_2G = 1;
    public static final int NETTYPE_3G = 2;
    public static final int NETTYPE_4G = 3;
    public static final int NETTYPE_WIFI = 4;
    public static final int NETTYPE_5G = 5;
    public static final int NETTYPE_UNKNOWN = 6;

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which callers treat as
            // disconnected.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // Without the network-state permission the lookup throws SecurityException, and this
            // reports no network instead.
            return null;
        }
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        // Counts a network that is still connecting, whereas isConnect requires a finished
        // connection.
        return info != null && info.isAvailable() && info.isConnectedOrConnecting();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * One of the NETTYPE_ values.
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that is still connecting counts as NONE here.
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETTYPE_WIFI;
        }
        // Active networks that are neither Wi-Fi nor mobile, such as Ethernet, come out as
        // UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETTYPE_UNKNOWN;
        }
        return mobileType(info.getSubtype());
    }

    /**
     * Maps the mobile subtype to a generation, e.g. HSPAP gives 3G and LTE gives 4G; any subtype
     * not listed gives UNKNOWN.
     */
    private static int mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETTYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETTYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETTYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETTYPE_5G;
            default:
                return NETTYPE_UNKNOWN;
        }
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "UNKNOWN" or "NONE".
     */
    public static String getNetType(Context context) {
        switch (getNetWorkType(context)) {
            case NETTYPE_WIFI:
                return "WIFI";
            case NETTYPE_2G:
                return "2G";
            case NETTYPE_3G:
                return "3G";
            case NETTYPE_4G:
                return "4G";
            case NETTYPE_5G:
                return "5G";
            case NETTYPE_NONE:
                return "NONE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Generation of the mobile network ("2g".."5g"), "wifi", "unknown" or "none".
     */
    public static String getNetGeneration(Context context) {
        // Locale.US keeps the lowercasing the same in every device locale, e.g. "WIFI" always
        // becomes "wifi" and "4G" becomes "4g".
        return getNetType(context).toLowerCase(java.util.Locale.US);
    }

    public static boolean isWifiOr4G(Context context) {
        int type = getNetWorkType(context);
        // 5G passes as well as Wi-Fi and 4G; 2G, 3G, unknown and no network fail.
        return type == NETTYPE_WIFI || type == NETTYPE_4G || type == NETTYPE_5G;
    }

    public static boolean isNetTypeWifiOr3G(Context context) {
        int type = getNetWorkType(context);
        // Wi-Fi or any mobile generation from 3G up passes; 2G, unknown and no network fail.
        return type == NETTYPE_WIFI || type == NETTYPE_3G || type == NETTYPE_4G || type == NETTYPE_5G;
    }
}
