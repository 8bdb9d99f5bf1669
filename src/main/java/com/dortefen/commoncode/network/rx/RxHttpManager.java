/*
 * Static holder for the app's engine: prepareNet stores it in a volatile field, and getHttpEngine
 * fails fast with IllegalStateException until it is set.
 */
package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;

/**
 * Holds the engine that the app prepared at start.
 */
public class RxHttpManager {
    private static volatile RxHttpEngine sHttpEngine;

    public static void prepareNet(RxHttpEngine engine) {
        sHttpEngine = engine;
    }

    public static RxHttpEngine getHttpEngine() {
        if (sHttpEngine == null) {
            throw new IllegalStateException("RxHttpManager.prepareNet was not called");
        }
        return sHttpEngine;
    }
}
