/*
 * Keeps one shared manager that records the main process id in a key-value store and holds a
 * concurrent map of SPRequest objects by key. start() builds a store with the largest possible
 * fresh and expire times and writes the current pid under a fixed key. askForMainProcessId returns
 * the cached id, or reads it from that store asynchronously so that a later call can see it.
 * getRequest and catchRequest read and write the shared map and ignore empty keys.
 */
package com.dortefen.rx.storage.module.sp;

import android.text.TextUtils;

import com.dortefen.rx.storage.KvCache;
import com.dortefen.rx.storage.module.file.StorageFileConfig;
import com.dortefen.rx.storage.module.file.StorageFilePersistent;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SPRequestManager {

    private static final String MAIN_PROCESS = "MainProcess";
    /**
     * -1 means the id is not known yet; askForMainProcessId checks for this value before it reads
     * from storage.
     */
    private int mMainProcessId = -1;
    /**
     * Static and concurrent, so every caller on every thread in one process sees the same entries;
     * catchRequest with an existing key replaces the old request.
     */
    private static Map<String, SPRequest> mRequests = new ConcurrentHashMap<>();
    private StorageFilePersistent mStorageFilePersistent;

    private SPRequestManager() {}

    /**
     * The JVM creates INSTANCE when the holder class is first used, which happens on the first
     * getInstance call, and it creates it only once.
     */
    private static class InstanceHolder {
        private static SPRequestManager INSTANCE = new SPRequestManager();
    }

    public static SPRequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * should be called on MainProcess
     */
    public Observable<Boolean> start() {
        mStorageFilePersistent = createMainProcessStorageFilePersistent();
        mMainProcessId = android.os.Process.myPid();
        // The write runs on the io scheduler and its result is delivered on the main thread.
        return KvCache.prepareEngine(mStorageFilePersistent).putIntAsync(MAIN_PROCESS, mMainProcessId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the cached main process id; if unknown, starts an async lookup and returns -1
     */
    public int askForMainProcessId() {
        // The first call in a process where start() has not run returns -1; onNext sets the field
        // later on the main thread, so a later call returns the stored pid, for example 1234.
        if (mMainProcessId == -1) {
            // In a process where start() already ran, its store is reused instead of creating
            // another.
            if (mStorageFilePersistent == null) {
                mStorageFilePersistent = createMainProcessStorageFilePersistent();
            }
            KvCache.prepareEngine(mStorageFilePersistent).getIntAsync(MAIN_PROCESS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new RxWubaSubsriber<Integer>() {
                        @Override
                        public void onNext(Integer mainProcessId) {
                            mMainProcessId = mainProcessId;
                        }
                    });
        }
        return mMainProcessId;
    }

    public SPRequest getRequest(String kvKey) {
        // An empty or null key returns null rather than looking up the map.
        if (TextUtils.isEmpty(kvKey)) {
            return null;
        }
        return mRequests.get(kvKey);
    }

    public void catchRequest(String kvKey, SPRequest request) {
        // With an empty key or a null request the map is left unchanged.
        if (TextUtils.isEmpty(kvKey) || request == null) {
            return;
        }
        mRequests.put(kvKey, request);
    }

    private StorageFilePersistent createMainProcessStorageFilePersistent() {
        StorageFileConfig config = new StorageFileConfig().setFreshTime(Long.MAX_VALUE).setExpireTime(Long.MAX_VALUE);

        return new StorageFilePersistent(config);
    }
}
