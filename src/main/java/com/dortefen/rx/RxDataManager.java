package com.dortefen.rx;

import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;

/**
 * Entry to the data layer: the HTTP engine prepared at start, the event bus, and the storage that
 * the main process starts.
 */
public class RxDataManager {
    private static final RxDataManager INSTANCE = new RxDataManager();
    private static final RxBus sBus = new RxBus();
    private static volatile RxHttpEngine sHttpEngine;

    public static RxDataManager getInstance() {
        return INSTANCE;
    }

    public static void prepareNet(RxHttpEngine engine) {
        sHttpEngine = engine;
    }

    public static RxHttpEngine getHttpEngine() {
        if (sHttpEngine == null) {
            throw new IllegalStateException("RxDataManager.prepareNet was not called");
        }
        return sHttpEngine;
    }

    public static RxBus getBus() {
        return sBus;
    }
}
