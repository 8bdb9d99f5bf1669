package com.dortefen.tribe.utils;

import android.content.Context;

/**
 * Tribe's network helpers: the app's {@link com.dortefen.commons.network.NetUtils} under the tribe name.
 */
public class NetUtils extends com.dortefen.commons.network.NetUtils {

    /**
     * The current network as one of the {@code NETTYPE_} values (0 none … 6 unknown).
     */
    public static int getNetworkType(Context context) {
        return getNetWorkType(context);
    }
}
