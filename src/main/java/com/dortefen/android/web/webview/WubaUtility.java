/*
 * Two static helpers: one adds a query parameter to an address, and one judges whether the active
 * connection is wifi or a mobile network faster than the listed 2G kinds.
 */
package com.dortefen.android.web.webview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Small helpers of the web layer.
 */
public class WubaUtility {

    /** Appends "key=value" to the url's query, with '?' or '&' as fits. */
    public static String addParam(String url, String param) {
        // An empty address or parameter returns the address unchanged, so null stays null.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return url;
        }
        String fragment = "";
        // The '#' part is cut off and put back at the end, so the parameter lands in the query.
        // Example: "a.html#top" with "x=1" gives "a.html?x=1#top".
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        // Examples: "a" gives "a?x=1", "a?" gives "a?x=1", and "a?b=2" gives "a?b=2&x=1".
        String sep = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
        return url + sep + param + fragment;
    }

    /** True on wifi, or on a mobile network of the 3G class or faster. */
    public static boolean isNetTypeWifiOr3G(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as false.
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Only the five listed subtypes count as slow; every other mobile subtype, unknown ones
        // included, returns true.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}
