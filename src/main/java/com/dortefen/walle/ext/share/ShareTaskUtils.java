/*
 * Registers and unregisters a Receiver with Walle under the path share/checkCoinTask, so callers
 * can follow coin-task results.
 */
package com.dortefen.walle.ext.share;

import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;
import com.dortefen.walle.components.Receiver;

/**
 * Listens to changes of the share coin tasks ("share/checkCoinTask" results).
 */
public class ShareTaskUtils {
    static final String PATH_COIN_TASK = "share/checkCoinTask";

    public static void listenDataChange(Receiver receiver) {
        // A null receiver is ignored here, while unListenDataChange hands its argument to
        // Walle.unregister as given.
        if (receiver != null) {
            Walle.register(Request.obtain().setPath(PATH_COIN_TASK), receiver);
        }
    }

    public static void unListenDataChange(Receiver receiver) {
        Walle.unregister(PATH_COIN_TASK, receiver);
    }
}
