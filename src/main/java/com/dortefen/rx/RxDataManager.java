package com.dortefen.rx;

import android.content.Context;

import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;
import com.dortefen.commons.AppEnv;
import com.dortefen.rx.storage.KvCache;
import com.dortefen.rx.storage.module.file.StorageFileConfig;
import com.dortefen.rx.storage.module.file.StorageFilePersistent;
import com.dortefen.rx.storage.module.sp.SPPersistent;
import com.dortefen.rx.storage.module.sp.SPRequestManager;

import rx.Observable;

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

    public static final String DEFAULT_SP_NAME = "com.dortefen.rx_sp";

    /**
     * Key-value storage in the default SharedPreferences file.
     */
    public KvCache.KvCacheEngine createSPPersistent() {
        return createSPPersistent(DEFAULT_SP_NAME);
    }

    public KvCache.KvCacheEngine createSPPersistent(String name) {
        return KvCache.prepareEngine(new SPPersistent(context(), name));
    }

    /**
     * Key-value storage in files, one a key, in the app's files dir.
     */
    public KvCache.KvCacheEngine createFilePersistent() {
        return createFilePersistent(new StorageFileConfig());
    }

    public KvCache.KvCacheEngine createFilePersistent(StorageFileConfig config) {
        return KvCache.prepareEngine(new StorageFilePersistent(config));
    }

    /**
     * Starts the key-value storage in the main process (it records the main process id).
     */
    public Observable<Boolean> prepareStorageInMainProcess(Context context) {
        remember(context);
        return SPRequestManager.getInstance().start();
    }

    /**
     * Sub processes ask for the main process id that the main process stored.
     */
    public void prepareStorageInSubProcess(Context context) {
        remember(context);
        SPRequestManager.getInstance().askForMainProcessId();
    }

    private static void remember(Context context) {
        if (AppEnv.mAppContext == null && context != null) {
            AppEnv.mAppContext = context.getApplicationContext();
        }
    }

    private static Context context() {
        if (AppEnv.mAppContext == null) {
            throw new IllegalStateException("RxDataManager storage used before the app context is known");
        }
        return AppEnv.mAppContext;
    }
}
