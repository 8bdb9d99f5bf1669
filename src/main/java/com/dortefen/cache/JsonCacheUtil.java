/*
 * Stores JSON text as files, either under an internal data directory or an external SD-card cache
 * directory, and reads it back. Callers pass a relative path, and getWholeFilePath turns it into a
 * full path by storage type; SMART_CACHE picks external when external storage is mounted and
 * internal otherwise. Saving first checks that the text is a JSON object. It then writes a "_tmp"
 * sibling and swaps it in by rename, while a ClearCacheType policy trims the folder, counting
 * files for internal storage and total size for external. Reads and existence checks can take a
 * CheckCacheAvaialbe callback that decides whether a file is still usable.
 */
package com.dortefen.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCacheUtil {

    public static final String TAG = JsonCacheUtil.class.getName();

    /**
     * sCacheName is a compile-time constant, so this reference, written before its declaration,
     * gets its value rather than null.
     */
    public static final String INTERNAL_CACHE_DIR = AppCommonInfo.sDatadir
            + File.separator + JsonCacheUtil.sCacheName;

    public static final String EXTERNAL_CACHE_DIR = AppCommonInfo.sSDCardCachePath;

    /**
     * 1024 * 1024 * 25 = 26,214,400 bytes, the size limit passed to the external size-based
     * policy.
     */
    private static final long DEFAULT_MAX_VOLUME_SIZE = 1024 * 1024 * 25;

    /**
     * 1024, passed as the clearing step of the size-based policy along with the limit above.
     */
    private static final long DEFAULT_CLEAR_STEP_BY_VOLUME = 1024;

    /**
     * Passed, with a step of 2, as the maximum file count and clearing step of the internal
     * count-based policy.
     */
    private static final int DEFAULT_MAX_CACHE_COUNT = 10;

    private static final int DEFAULT_CLEAR_STEP_BY_COUNT = 2;

    private static final String sCacheName = "wubaCache";

    // / <summary>
    // / 缓存策略类型
    // / </summary>
    public enum CacheStorageType {
        INTERNAL_CACHE, EXTERNAL_CACHE, SMART_CACHE
    }

    /**
     * The policy here and the path inside getWholeFilePath come from two separate storage-state
     * queries. They agree unless the mount state changes between them.
     */
    public static boolean saveJsonDataBySmartMode(final String data,
                                                  final String savePath) {
        ClearCacheType clearCacheType = null;
        if (getSDCardState().equals(Environment.MEDIA_MOUNTED)) {
            clearCacheType = getExternalDefaultClear(savePath);
        } else {
            clearCacheType = getInternalDefaultClear(savePath);
        }
        return saveJsonData(data, CacheStorageType.SMART_CACHE, savePath,
                clearCacheType);
    }

    public static boolean saveJsonDataOnInternal(final String data,
                                                 final String savePath) {
        ClearCacheType clearCacheType = getInternalDefaultClear(savePath);
        return saveJsonData(data, CacheStorageType.INTERNAL_CACHE, savePath,
                clearCacheType);
    }

    public static boolean saveJsonDataOnExternal(final String data,
                                                 final String savePath) {
        ClearCacheType clearCacheType = getExternalDefaultClear("");
        return saveJsonData(data, CacheStorageType.EXTERNAL_CACHE, savePath,
                clearCacheType);
    }

    // / <summary>
    // / 保存缓存文件
    // / </summary>
    public static boolean saveJsonData(final String wholeData,
                                       CacheStorageType storageType, final String savePath,
                                       final ClearCacheType dataType) {

        // An empty path, or one ending in a separator, names a folder rather than a file, so it
        // returns false before anything is written.
        if (TextUtils.isEmpty(savePath) || savePath.endsWith(File.separator)) {
            LOGGER.e(TAG, "savePath Error!!! savePath=" + savePath);
            return false;
        }

        // 根据storageType生成完整的存储路径,真实存储证路径
        String realSavePath = getWholeFilePath(storageType, savePath);
        // storageType must be non-null. A null type makes realSavePath null, and new File(null)
        // throws NullPointerException.
        final File saveFile = new File(realSavePath);
        // 临时文件,防止写文件出错（写文件时程序崩溃等）。
        File tempFile = new File(realSavePath + "_tmp");

        // When the policy reports its limit is reached, it trims its folder before the new file is
        // written, making room first.
        if (dataType.checkHitMax(tempFile)) {
            dataType.clearCacheByStep();
        }

        BufferedReader reader = null;
        BufferedWriter writer = null;
        int len = -1;
        char[] buffer = new char[1024];
        boolean result = true;
        try {
            // Parsing only checks validity; the object is thrown away. Invalid JSON throws here,
            // before any folder or file is created, and the method returns false.
            new JSONObject(wholeData);

            // Creates any missing parent folders so the FileWriter below can open the temp path.
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            reader = new BufferedReader(new StringReader(wholeData));
            writer = new BufferedWriter(new FileWriter((realSavePath + "_tmp")));
            // Copies the text from the in-memory reader to the file in chunks of up to 1024 chars.
            while ((len = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, len);
            }

        } catch (JSONException e) {
            LOGGER.e(TAG, "JSONException", e);
            result = false;
        } catch (IOException e) {
            LOGGER.e(TAG, "IOException", e);
            result = false;
            if (tempFile.exists()) {
                tempFile.delete();
            }
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (writer != null) {
                    try {
                        // Flushing and closing before the rename makes the temp file hold all
                        // written data when it becomes the cache file. The nested finally still
                        // closes the writer if flush throws.
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                }

                // Before the old file is deleted, its entry is removed from the policy's list,
                // count and volume, keeping those totals matched to the folder. updateCurrentSize
                // then records the new file.
                if (saveFile.exists() && saveFile.isFile()
                        && tempFile.exists()) {
                    dataType.sortedFileList.remove(saveFile);
                    dataType.currentFileCount--;
                    dataType.currentVolume -= saveFile.length();
                    saveFile.delete();
                }
                // renameTo signals failure only through its boolean return. The exists check below
                // decides whether the new file gets counted.
                tempFile.renameTo(saveFile);

                if (saveFile.exists()) {
                    dataType.updateCurrentSize(saveFile);
                }
            } catch (IOException e) {
                LOGGER.e(TAG, "IOException", e);
                result = false;
            }
        }

        // True unless validation, writing or flushing threw.
        return result;
    }

    // / <summary>
    // / 获取某网络请求的缓存
    // / <summary>
    public static String getCacheDataBySmartMode(final String savePath) {

        // The storage is resolved at call time. Data saved while external storage was mounted is
        // not found here after it is unmounted, because the path then points to internal storage.
        return getCacheJsonData(CacheStorageType.SMART_CACHE, savePath);

    }

    // / <summary>
    // / 获取某网络请求的缓存
    // / <summary>
    public static String getCacheDataOnInternal(final String savePath) {

        return getCacheJsonData(CacheStorageType.INTERNAL_CACHE, savePath);

    }

    // / <summary>
    // / 获取某网络请求的缓存
    // / <summary>
    public static String getCacheDataOnExternal(final String savePath) {

        return getCacheJsonData(CacheStorageType.EXTERNAL_CACHE, savePath);

    }

    // / <summary>
    // / 获取缓存
    // / <summary>
    public static String getCacheJsonData(CacheStorageType storageType,
                                          final String savePath) {

        return getCacheJsonData(storageType, savePath, null);

    }

    // / <summary>
    // / 获取缓存
    // / <summary>
    public static String getCacheJsonData(CacheStorageType storageType,
                                          final String savePath, CheckCacheAvaialbe cacheAvaiable) {
        // Stays null when the file is missing, is rejected by the callback, or cannot be read, so
        // callers must handle null.
        String cacheDataString = null;

        // 根据storageType生成完整的存储路径
        String realSavePath = getWholeFilePath(storageType, savePath);

        File dataFile = new File(realSavePath);
        if (dataFile.exists() && isCacheAvailable(dataFile, cacheAvaiable)) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(dataFile));
                StringBuffer sb = new StringBuffer();
                String line = null;
                // readLine strips line terminators, so the returned text joins the file's lines
                // with nothing between them.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                cacheDataString = sb.toString();
            } catch (FileNotFoundException e) {
                LOGGER.e(TAG, "file is not found" + dataFile, e);
            } catch (IOException e) {
                LOGGER.e(TAG, "IOException", e);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                    LOGGER.e(TAG, "getCacheJsonData_release_exception:", e);
                }
            }

        }
        return cacheDataString;
    }

    public static boolean hasCache(CacheStorageType storageType,
                                   final String savePath) {
        return hasCache(storageType, savePath, null);
    }

    /**
     * A file that exists but fails the callback is deleted here, so this check also evicts stale
     * entries. With a null callback nothing is ever deleted.
     */
    public static boolean hasCache(CacheStorageType storageType,
                                   final String savePath, CheckCacheAvaialbe cacheAvaiable) {
        String realSavePath = getWholeFilePath(storageType, savePath);
        File dataFile = new File(realSavePath);
        if (dataFile.exists() && isCacheAvailable(dataFile, cacheAvaiable)) {
            return true;
        }

        // For a rejected file, isCacheAvailable has already run in the check above, so the
        // callback runs twice in one call.
        if (dataFile.exists() && !isCacheAvailable(dataFile, cacheAvaiable)) {
            dataFile.delete();
        }
        return false;
    }

    // / <summary>
    // / 删除指定缓存
    // / <summary>
    public static void removeCache(CacheStorageType storageType, String savePath) {
        // Deletes only the single file at the resolved path; a missing file is ignored.
        String realSavePath = getWholeFilePath(storageType, savePath);
        File dataFile = new File(realSavePath);
        if (dataFile.exists()) {
            dataFile.delete();
        }
    }

    // / <summary>
    // / 清除缓存
    // / <summary>
    public static void clearAllCache(CacheStorageType storageType,
                                     String savePath) {
        ClearCacheType clearCacheType = null;
        if (CacheStorageType.EXTERNAL_CACHE.equals(storageType)) {
            // Clearing external storage is skipped, with a log, when the card is not mounted.
            if (!getSDCardState().equals(Environment.MEDIA_MOUNTED)) {
                LOGGER.e(TAG,
                        "SD Card is not mounted.Cannot clear cache on SDCard!");
                return;
            }
            clearCacheType = getExternalDefaultClear(savePath);
        } else if (CacheStorageType.INTERNAL_CACHE.equals(storageType)) {
            clearCacheType = getInternalDefaultClear(savePath);
        } else if (CacheStorageType.SMART_CACHE.equals(storageType)) {
            // For SMART_CACHE, clears the external folder when a cache file exists at savePath
            // there, and the internal folder otherwise. The recursive call then builds that type's
            // policy.
            if (hasCache(CacheStorageType.EXTERNAL_CACHE, savePath)) {
                clearAllCache(CacheStorageType.EXTERNAL_CACHE, savePath);
            } else {
                clearAllCache(CacheStorageType.INTERNAL_CACHE, savePath);
            }
            return;
        }
        clearCacheType.clearCache();
    }

    // ---------------------私有化工具函数-----------------------

    // / <summary>
    // / 获取Sdcard状态，获取失败时返回removed
    // / <summary>
    private static String getSDCardState() {
        // Starts at MEDIA_REMOVED, so any exception from the query counts as no external storage,
        // and SMART_CACHE then falls back to internal storage.
        String sdcardState = Environment.MEDIA_REMOVED;
        try {

            sdcardState = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        return sdcardState;
    }

    // / <summary>
    // / 请求的数据缓存在Internal Storage SaveFile文件。
    // / 默认使用文件数量控制策略：最大个数10，每次清除2个
    // / <summary>
    private static ClearCacheType getInternalDefaultClear(String savePath) {
        // 生成完整路径
        String realSavePath = getWholeFilePath(CacheStorageType.INTERNAL_CACHE,
                savePath);
        File saveFile = new File(realSavePath);

        ClearCacheType clearCacheType = null;

        // isFile is also false for a path that does not exist. A path not yet saved therefore
        // takes the else branch and is itself used as the folder.
        if (saveFile.isFile()) {
            // 用于清除该文件所在的文件夹
            File cacheDIr = saveFile.getParentFile();
            clearCacheType = new ClearCacheByFileCount(cacheDIr.getPath(),
                    DEFAULT_MAX_CACHE_COUNT, DEFAULT_CLEAR_STEP_BY_COUNT,
                    new UpdateTimeComparator());
        } else {
            // 用于清除某个文件夹
            clearCacheType = new ClearCacheByFileCount(saveFile.getPath(),
                    DEFAULT_MAX_CACHE_COUNT, DEFAULT_CLEAR_STEP_BY_COUNT,
                    new UpdateTimeComparator());
        }
        return clearCacheType;
    }

    // / <summary>
    // / 请求的数据缓存在SDcard文件
    // / 默认使用文件大小控制策略：最大25M，一次按1K递减删除
    // / <summary>
    private static ClearCacheType getExternalDefaultClear(String savePath) {
        // 生成完整路径
        String realSavePath = getWholeFilePath(CacheStorageType.EXTERNAL_CACHE,
                savePath);
        File saveFile = new File(realSavePath);

        ClearCacheType clearCacheType = null;

        // Same choice of folder as the internal case, but with the size-based policy: 26,214,400
        // bytes maximum and a 1024 step.
        if (saveFile.isFile()) {
            // 用于清除该文件所在的文件夹
            File cacheDIr = saveFile.getParentFile();
            clearCacheType = new ClearCacheByVolume(cacheDIr.getPath(),
                    DEFAULT_MAX_VOLUME_SIZE, DEFAULT_CLEAR_STEP_BY_VOLUME,
                    new UpdateTimeComparator());
        } else {
            // 用于清除某个文件夹
            clearCacheType = new ClearCacheByVolume(saveFile.getPath(),
                    DEFAULT_MAX_VOLUME_SIZE, DEFAULT_CLEAR_STEP_BY_VOLUME,
                    new UpdateTimeComparator());
        }
        return clearCacheType;
    }

    // / <summary>
    // / 获取拼接完整路径
    // / <summary>
    private static String getWholeFilePath(CacheStorageType storageType,
                                           final String relativePath) {
        // 根据storageType生成完整的存储路径,真实存储证路径
        String realSavePath = null;
        // For example, INTERNAL_CACHE with "home/list.json" gives sDatadir +
        // "/wubaCache/home/list.json", and EXTERNAL_CACHE gives sSDCardCachePath +
        // "/home/list.json". A null storageType matches no branch and gives null.
        if (CacheStorageType.EXTERNAL_CACHE.equals(storageType)) {
            realSavePath = AppCommonInfo.sSDCardCachePath + File.separator + relativePath;
        } else if (CacheStorageType.INTERNAL_CACHE.equals(storageType)) {
            realSavePath = AppCommonInfo.sDatadir + File.separator + sCacheName
                    + File.separator + relativePath;
        } else if (CacheStorageType.SMART_CACHE.equals(storageType)) {
            // SMART_CACHE recurses with a concrete type and checks the mount state again on every
            // call.
            if (getSDCardState().equals(Environment.MEDIA_MOUNTED)) {
                realSavePath = getWholeFilePath(
                        CacheStorageType.EXTERNAL_CACHE, relativePath);
            } else {
                realSavePath = getWholeFilePath(
                        CacheStorageType.INTERNAL_CACHE, relativePath);
            }

        }
        return realSavePath;
    }

    public static String getCacheDir(CacheStorageType storageType,
                                     final String relativePath) {
        // 根据storageType生成完整的存储路径,真实存储证路径
        String realSavePath = null;
        // Unlike getWholeFilePath, this maps every type except EXTERNAL_CACHE, including
        // SMART_CACHE and null, to the internal root. An empty or null relative path returns the
        // root folder itself, with no trailing separator.
        if (CacheStorageType.EXTERNAL_CACHE.equals(storageType)) {
            if (TextUtils.isEmpty(relativePath))
                realSavePath = AppCommonInfo.sSDCardCachePath;
            else
                realSavePath = AppCommonInfo.sSDCardCachePath + File.separator
                        + relativePath;
        } else {
            if (TextUtils.isEmpty(relativePath))
                realSavePath = AppCommonInfo.sDatadir + File.separator + sCacheName;
            else
                realSavePath = AppCommonInfo.sDatadir + File.separator + sCacheName
                        + File.separator + relativePath;
        }
        return realSavePath;
    }

    private static boolean isCacheAvailable(File cacheFile,
                                            CheckCacheAvaialbe cacheAvaiable) {
        // A null callback accepts every existing file.
        if (cacheAvaiable == null) {
            return true;
        } else {
            return cacheAvaiable.checkAvaiable(cacheFile);
        }
    }

}
