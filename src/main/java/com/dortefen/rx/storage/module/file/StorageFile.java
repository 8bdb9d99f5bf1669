/*
 * Stores one string value per key as a file with a small header, guarded by a read-write lock.
 * write replaces the file with a header (marker int, version, fresh time, expire time) followed by
 * the data. read checks existence and expiry, loads the header back into the fields, returns the
 * string, and deletes the file once it is no longer fresh. Ages are measured from the file's
 * last-modified time.
 */
package com.dortefen.rx.storage.module.file;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.rx.storage.StorageLogger;
import com.dortefen.rx.storage.util.KvUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StorageFile {

    private final static String LOG_TAG = "KvCache";
    private static final String SUFFIX = "wuba";
    /**
     * Written first in every file; read rejects any file whose first int differs.
     */
    private final static int STORAGE_CACHE_TAG = 0x20150908;

    private String mStoragePath;
    private String mKey;

    private int mIndex;
    private long mVersion;
    /**
     * In milliseconds: the age up to which read keeps the file, and the age beyond which read
     * deletes it without reading. Both are replaced by a file's header values whenever a header is
     * read.
     */
    private long mFreshTime = -1;
    private long mExpireTime = -1;

    /**
     * Reads on this instance share the lock, while write holds it alone.
     */
    private ReadWriteLock mLock;

    public StorageFile(@NonNull String path, String key, long version, long freshTime, long expireTime) {
        mStoragePath = path;
        mKey = key;
        mIndex = KvUtil.createKey(key);
        mVersion = version;
        mFreshTime = freshTime;
        mExpireTime = expireTime;

        // Only the base path is created here; the per-key subdirectory is created by write or
        // createNewFile. A failed mkdirs throws, so the object is never built.
        File file = new File(mStoragePath);
        if (!file.exists()) {
            if (!file.mkdirs()) { // make dir failed
                throw new RuntimeException("create storage path " + mStoragePath + " failed!");
            }
        }

        mLock = new ReentrantReadWriteLock();
    }

    public void updateStoragePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            mStoragePath = path;
        }
    }

    public StorageFileExtendInfo buildExtendInfo() {
        return TextUtils.isEmpty(getFileName())
                ? null
                : new StorageFileExtendInfo(getFileName(), mVersion, mFreshTime, mExpireTime);
    }

    public String read() {
        String str = null;
        mLock.readLock().lock();
        StorageFileReader fileReader = null;
        try {
            if (TextUtils.isEmpty(getPath()) || TextUtils.isEmpty(getFileName())) {
                StorageLogger.e("StorageFile path or file name is empty");
                return null;
            }
            File file = getRealFile();
            if (file == null) {
                StorageLogger.e("File not exists");
                return null;
            } else if (!file.exists()) {
                StorageLogger.e("File " + file.getAbsolutePath() + " does not exists");
                return null;
            } else if (isExpired()) {
                if (!file.delete()) {
                    StorageLogger.e("File " + file.getAbsolutePath() + " failed");
                }
                return null;
            }

            fileReader = new StorageFileReader(file);

            // A missing or different marker makes read return null without reading further, and
            // the file is kept.
            if (!readExtendInfo(fileReader)) {
                return null;
            }

            str = fileReader.readString();
            StorageLogger.d("StorageFile:Read key = " + mKey + " from " + file.getAbsolutePath() + " data = " + str);
            // Freshness is judged with the fresh time just read from the header. The data already
            // read is still returned even after the file is deleted.
            if (!isFresh()) {
                if (!file.delete()) {
                    StorageLogger.e("File " + file.getAbsolutePath() + " failed");
                }
            }
        } catch (Exception e) {
            StorageLogger.e(e.getMessage());
            return null;
        } finally {
            if (fileReader != null) {
                fileReader.safeClose();
            }
            mLock.readLock().unlock();
        }

        return str;
    }

    public boolean write(String data) {
        mLock.writeLock().lock();

        // Each early return releases the write lock itself, because these checks run outside the
        // try block.
        if (TextUtils.isEmpty(getPath()) || TextUtils.isEmpty(getFileName())) {
            StorageLogger.e("StorageFile path or file name is empty");
            mLock.writeLock().unlock();
            return false;
        }

        if (TextUtils.isEmpty(data)) {
            StorageLogger.e("StorageFile " + getPath() + "\\" + getFileName() + " data is empty");
            mLock.writeLock().unlock();
            return false;
        }

        File file = getRealFile();
        // An existing file is deleted and recreated, so the new header and data fully replace the
        // old contents.
        if (file.exists()) {
            if (file.delete()) {
                StorageLogger.d("File " + file.getAbsolutePath() + " exist and delete");
            }
        }

        if (!file.exists()) {
            try {
                if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                    StorageLogger.e("Create file parent path " + file.getParentFile().getAbsolutePath() + " failed");
                    mLock.writeLock().unlock();
                    return false;
                }
                if (!file.createNewFile()) {
                    StorageLogger.e("Create file : " + file.getAbsolutePath() + " failed.");
                    mLock.writeLock().unlock();
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        StorageFileWriter fileWriter = null;

        try {
            fileWriter = new StorageFileWriter(file);
            appendExtendInfo(fileWriter);
            fileWriter.writeString(data);
            StorageLogger.d("StorageFile:Put key = " + mKey + " value = " + data + " into file " + file.getAbsolutePath() + " success");
        } catch (Exception e) {
            StorageLogger.e(e.getMessage());
            return false;
        } finally {
            if (fileWriter != null) {
                fileWriter.safeClose();
            }

            mLock.writeLock().unlock();
        }

        // safeClose deletes a file whose buffered bytes could not be written out.
        return file.exists();
    }

    /**
     * The layout must match readExtendInfo: int marker, long version, long fresh time, long expire
     * time, then the string. An IOException is rethrown unchecked and caught by write, which then
     * returns false.
     */
    private void appendExtendInfo(StorageFileWriter fileWriter) {
        try {
            StorageFileExtendInfo extendInfo = buildExtendInfo();
            fileWriter.writeInt(STORAGE_CACHE_TAG);
            fileWriter.writeLong(extendInfo.getExtroinfo().getVersion());
            fileWriter.writeLong(extendInfo.getExtroinfo().getFreshtime());
            fileWriter.writeLong(extendInfo.getExtroinfo().getExpiretime());
            StorageLogger.d("StorageFile:Put key = " + mKey + " append info version = " + extendInfo.getExtroinfo().getVersion()
                    + " fresh time = " + extendInfo.getExtroinfo().getFreshtime()
                    + " expired time = " + extendInfo.getExtroinfo().getExpiretime()
                    + " into " + fileWriter.getFile().getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private boolean readExtendInfo(StorageFileReader fileReader) {
        int cacheTag = fileReader.readInt();
        if (cacheTag != STORAGE_CACHE_TAG) {
            return false;
        }

        // Loads the header into the fields, so later isFresh calls and getters reflect the stored
        // file rather than the constructor arguments.
        mVersion = fileReader.readLong();
        mFreshTime = fileReader.readLong();
        mExpireTime = fileReader.readLong();

        StorageLogger.d("StorageFile:Read key = " + mKey + " from " + fileReader.getFile().getAbsolutePath() + " append info version = " + mVersion
                + " fresh time = " + mFreshTime
                + " expired time = " + mExpireTime);
        return true;
    }

    /**
     * 获取存储路径
     */
    public String getPath() {
        return buildReadPath();
    }

    /**
     * 获取缓存名
     */
    public String getFileName() {
        return mKey + "." + SUFFIX;
    }

    public File getRealFile() {
        return new File(buildReadPath(), getFileName());
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public long getFreshTime() {
        return mFreshTime;
    }

    public Long getVersion() {
        return mVersion;
    }

    /**
     * Example: storage path "/data/cache", an index of 42 from KvUtil.createKey, and key "abc"
     * give "/data/cache/42/abc.wuba". An empty storage path gives "", and read and write then
     * refuse to proceed.
     */
    private String buildReadPath() {
        if (!TextUtils.isEmpty(mStoragePath)) {
            return mStoragePath + File.separator + mIndex;
        }
        return "";
    }

    public boolean isFresh() {
        // Example: with a fresh time of 60000, a file modified 30 seconds ago has an age of 30000
        // and is fresh; an age of 60001 is not. A missing file reports lastModified 0.
        long lastModified = getRealFile().lastModified();
        long currTime = System.currentTimeMillis();
        return currTime - lastModified <= getFreshTime();
    }

    public boolean isExpired() {
        // An age equal to the expire time is not yet expired, while a negative expire time makes
        // any file with a past modification time count as expired.
        long lastModified = getRealFile().lastModified();
        long currTime = System.currentTimeMillis();
        return currTime - lastModified > getExpireTime();
    }

    /**
     * Unlike write, this only creates the parent directory and an empty file. It returns false if
     * the file already exists or if creation fails.
     */
    public boolean createNewFile() {
        File file = getRealFile();
        File parent = file.getParentFile();

        if (!parent.exists() && !parent.mkdirs()) {
            StorageLogger.e("Create file parent dir " + parent.getAbsolutePath() + " failed");
            return false;
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void deleteOnExit() {
        getRealFile().deleteOnExit();
    }
}
