package com.dortefen.imsg.chatbase.jump;

import com.dortefen.lib.transfer.BaseInterceptor;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * The IM entry to the in-app router: IM jump rewrites are registered with the router's core
 * interceptors.
 */
public class IMPageTransferManager {

    public static void registerCoreTransfer(String key, BaseInterceptor interceptor) {
        PageTransferManager.registerCoreTransfer(key, interceptor);
    }
}
