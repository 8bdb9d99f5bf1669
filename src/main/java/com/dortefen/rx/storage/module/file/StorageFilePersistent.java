/*
 * Implements the cache's persistence contract with one StorageFile per call. Each StorageFile is
 * built from the key and the config's directory, version, fresh time and expire time, then read,
 * written, deleted or checked. No file objects are kept between calls.
 */
package com.dortefen.rx.storage.module.file;

import com.dortefen.rx.storage.KvCache;

/**
 * Values kept one file a key ({@link StorageFile}) under the config's directory.
 */
public class StorageFilePersistent implements KvCache.Persistent {
    private final StorageFileConfig mConfig;

    public StorageFilePersistent(StorageFileConfig config) {
        // A null config falls back to the defaults: the default directory and the maximum fresh
        // and expire times.
        mConfig = config == null ? new StorageFileConfig() : config;
    }

    private StorageFile file(String key) {
        return new StorageFile(mConfig.getParentDirPath(), key, mConfig.getVersion(),
                mConfig.getFreshTime(), mConfig.getExpireTime());
    }

    @Override
    public String get(String key) {
        return file(key).read();
    }

    @Override
    public boolean put(String key, String value) {
        return file(key).write(value);
    }

    @Override
    public boolean remove(String key) {
        java.io.File f = file(key).getRealFile();
        // Removing a key that has no file counts as success.
        return !f.exists() || f.delete();
    }

    @Override
    public boolean contains(String key) {
        StorageFile f = file(key);
        return f.getRealFile().exists() && !f.isExpired();
    }
}
