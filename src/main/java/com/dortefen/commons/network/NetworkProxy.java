package com.dortefen.commons.network;

import com.dortefen.commoncode.network.NetworkHook;

/**
 * Whether a network is connected (for code without a context at hand).
 */
public class NetworkProxy {
    public static boolean isConnected() {
        return NetworkHook.getInstance().isConnected();
    }
}
