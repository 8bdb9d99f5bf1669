package com.dortefen.rx.storage.module.file;

import com.dortefen.commons.AppEnv;

import java.io.File;

/**
 * Where and how long file-stored values are kept. Times are in milliseconds: a value older than
 * the fresh time is read once more and then dropped; one older than the expire time is dropped
 * unread.
 */
public class StorageFileConfig {
    public static final String DEFAULT_DIR = "rxstorage";

    private String mParentDirPath;
    private long mVersion = 1;
    private long mFreshTime = Long.MAX_VALUE;
    private long mExpireTime = Long.MAX_VALUE;

    public StorageFileConfig setParentDirPath(String parentDirPath) {
        mParentDirPath = parentDirPath;
        return this;
    }

    /**
     * The directory of the files: the one set, else "rxstorage" in the app's files dir.
     */
    public String getParentDirPath() {
        if (mParentDirPath != null) {
            return mParentDirPath;
        }
        if (AppEnv.mAppContext == null) {
            throw new IllegalStateException("no storage directory before the app context is known");
        }
        return new File(AppEnv.mAppContext.getFilesDir(), DEFAULT_DIR).getAbsolutePath();
    }

    public StorageFileConfig setVersion(long version) {
        mVersion = version;
        return this;
    }

    public long getVersion() {
        return mVersion;
    }

    public StorageFileConfig setFreshTime(long freshTime) {
        mFreshTime = freshTime;
        return this;
    }

    public long getFreshTime() {
        return mFreshTime;
    }

    public StorageFileConfig setExpireTime(long expireTime) {
        mExpireTime = expireTime;
        return this;
    }

    public long getExpireTime() {
        return mExpireTime;
    }
}
