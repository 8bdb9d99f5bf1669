package com.dortefen.commons.network;

import android.content.Context;

import com.dortefen.commoncode.network.toolbox.NetWorkApi;
import com.dortefen.rx.RxDataManager;

/**
 * Gives the blocking request API ({@link NetWorkApi}) over the app's HTTP engine.
 */
public class NetWorkFactory {
    private static final NetWorkFactory INSTANCE = new NetWorkFactory();
    private static volatile boolean sInitialized;
    private NetWorkApi mApi;

    public static NetWorkFactory getInstance() {
        return INSTANCE;
    }

    public static boolean isInitalized() {
        return sInitialized;
    }

    /**
     * Builds the API over the engine that the app prepared (RxDataManager.prepareNet).
     */
    public static void initialize(Context context) {
        synchronized (INSTANCE) {
            INSTANCE.mApi = new NetWorkApi(RxDataManager.getHttpEngine());
            sInitialized = true;
        }
    }

    public synchronized NetWorkApi getNetWorkApi() {
        if (mApi == null) {
            mApi = new NetWorkApi(RxDataManager.getHttpEngine());
        }
        return mApi;
    }
}
