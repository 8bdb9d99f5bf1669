/*
 * Immutable header for a storage file: the file name plus an inner record holding version, fresh
 * time and expire time. The constructor builds the inner record from its arguments, and both are
 * read back through getters.
 */
package com.dortefen.rx.storage.module.file;

/**
 * Header of a storage file: its name, version, fresh and expire times.
 */
public class StorageFileExtendInfo {
    private final String mFileName;
    /**
     * Created once in the constructor, so each header keeps the same inner record for its whole
     * life.
     */
    private final ExtroInfo mExtroinfo;

    public StorageFileExtendInfo(String fileName, long version, long freshTime, long expireTime) {
        mFileName = fileName;
        mExtroinfo = new ExtroInfo(version, freshTime, expireTime);
    }

    public String getFileName() {
        return mFileName;
    }

    public ExtroInfo getExtroinfo() {
        return mExtroinfo;
    }

    public static class ExtroInfo {
        private final long mVersion;
        private final long mFreshtime;
        private final long mExpiretime;

        /**
         * Package-private, so code outside this package can only get an instance through
         * getExtroinfo.
         */
        ExtroInfo(long version, long freshtime, long expiretime) {
            mVersion = version;
            mFreshtime = freshtime;
            mExpiretime = expiretime;
        }

        public long getVersion() {
            return mVersion;
        }

        public long getFreshtime() {
            return mFreshtime;
        }

        public long getExpiretime() {
            return mExpiretime;
        }
    }
}
