/*
 * Static entry points over DBService for meta and list-data cache rows, plus a total of several
 * on-disk cache sizes. Each cache method gets the DBService singleton from the given context and
 * passes its arguments on unchanged, so the handling of keys, duplicates and missing rows is
 * decided by DBService. getMajiaCacheSize works differently: it walks several cache folders and
 * asks WubaRNManager for one more size, then adds the results together.
 */
package com.dortefen.car.cache;

import android.content.Context;
import android.os.Environment;

import com.dortefen.car.database.DBService;
import com.dortefen.car.database.ListData;
import com.dortefen.car.database.Meta;
import com.dortefen.car.utils.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.fresco.utils.DiskCacheUtil;
import com.dortefen.rn.WubaRNManager;

import java.io.File;

/**
 * 这里是对外暴露的接口，外部调用只需要调用当前类就行
 * 方法说明参照对应的名字
 */
public class CacheUtils {

    /**
     * 保存META数据
     *
     * @param context
     * @param metaUrl
     * @param listName
     */
    public static void saveMetaCache(Context context, String metaUrl, String listName, String content) {
        // Meta rows are saved with both URL and list name. deleteMetaCache later removes them by
        // list name alone, so every URL saved under one list name is dropped together.
        DBService.getInstance(context).saveMeta(metaUrl, listName, content);
    }

    /**
     * 删除META数据(缓存刷新)
     *
     * @param context
     * @param listName
     */
    public static void deleteMetaCache(Context context, String listName) {
        DBService.getInstance(context).deleteMetaByListName(listName);
    }

    /**
     * 获取META数据
     *
     * @param context
     * @param metaUrl
     * @return
     */
    public static Meta getMetaCache(Context context, String metaUrl) {
        // Lookup is by URL only. What comes back when no row matches is decided by DBService.
        return DBService.getInstance(context).getMetaByUrl(metaUrl);
    }

    /**
     * 保存列表数据
     *
     * @param context
     * @param dataUrl
     * @param listName
     * @param localId
     * @param params
     * @param content
     * @param pageIndex
     */
    public static void saveDataCache(Context context, String dataUrl, String listName, String localId, String params, String content, long pageIndex) {
        // pageIndex is stored with the row. updateVisit can change it later for the same dataUrl
        // without rewriting the content.
        DBService.getInstance(context).saveData(dataUrl, listName, localId, params, content, pageIndex);
    }

    /**
     * 获取列表数据
     *
     * @param context
     * @param dataUrl
     * @return
     */
    public static ListData getDataCache(Context context, String dataUrl) {
        return DBService.getInstance(context).getDataByUrl(dataUrl);
    }

    /**
     * 更新列表数据
     *
     * @param context
     * @param dataUrl
     * @param listName
     * @param localId
     * @param params
     * @param content
     * @param pageIndex
     */
    public static void updateData(Context context, String dataUrl, String listName, String localId, String params, String content, long pageIndex) {
        DBService.getInstance(context).updateData(dataUrl, listName, localId, params, content, pageIndex);
    }

    /**
     * 删除列表数据(缓存刷新)
     *
     * @param context
     * @param listName
     */
    public static void deleteData(Context context, String listName) {
        // A list is refreshed by deleting by list name, so the name must match the one given to
        // saveDataCache or updateData.
        DBService.getInstance(context).deleteDataByListName(listName);
    }

    /**
     * 更新列表当前的分页索引值
     *
     * @param context
     * @param dataUrl
     * @param pageIndex
     */
    public static void updateVisit(Context context, String dataUrl, long pageIndex) {
        DBService.getInstance(context).updateVisit(dataUrl, pageIndex);
    }

    /**
     * Gives an approximate total. The two image folders are scaled down by 1024 twice, while the
     * last two values are added exactly as returned.
     */
    public static double getMajiaCacheSize(Context context) {
        double cacheSize = 0d;
        double imgCacheSize = 0;
        try {
            File cacheFolder = DiskCacheUtil.getDiskLruCacheDir(context);
            String storageState = Environment.MEDIA_REMOVED;
            File cacheImgFolder = new File(cacheFolder, "images");
            // A missing folder counts as zero, so with no image cache on disk this part adds
            // nothing.
            if (cacheImgFolder.exists()) {
                imgCacheSize = FileUtils.getFileSizes(cacheImgFolder);
            }
            cacheSize += imgCacheSize;
            // The variable is reset here so that a missing small_images folder does not add the
            // images size a second time.
            imgCacheSize = 0;
            File cacheSmallImgFolder = new File(cacheFolder, "small_images");
            if (cacheSmallImgFolder.exists()) {
                imgCacheSize = FileUtils.getFileSizes(cacheSmallImgFolder);
            }
            cacheSize += imgCacheSize;
            // Only the two image folders are scaled. For example, a combined 3,145,728 becomes
            // 3.0, and the values added after this line are not divided.
            cacheSize = cacheSize / 1024 / 1024;

            // If reading the storage state fails, it stays MEDIA_REMOVED, which sends the choice
            // below to the internal capability check.
            try {
                storageState = Environment.getExternalStorageState();
            } catch (Exception e) {
            }

            // ExternalDisk is the default. So when storage is not mounted and the files-directory
            // capability is 500 or less, the external cache dir is still used.
            ImageLoaderUtils.DiskState storage = ImageLoaderUtils.DiskState.ExternalDisk;
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                storage = ImageLoaderUtils.DiskState.ExternalDisk;
            } else if (com.dortefen.commons.file.FileUtils.getCapability(context.getFilesDir()) > 500) {
                storage = ImageLoaderUtils.DiskState.InternalDisk;
            }
            File rootPath = null;
            if (storage == ImageLoaderUtils.DiskState.InternalDisk) {
                rootPath = context.getFilesDir();
            } else {
                rootPath = context.getExternalCacheDir();
            }
            double wubaCache = com.dortefen.commons.file.FileUtils.getFileSizes(new File(rootPath, "wuba/image_cache"));
            cacheSize += wubaCache;
            // The value returned by clearBundleCacheAndGetSize is added as it is, and this call is
            // made on every size query.
            double rnCache = WubaRNManager.getInstance().clearBundleCacheAndGetSize(context);
            cacheSize += rnCache;
        } catch (Exception e) {
            // Any failure stops the summing and returns what had been added so far, so callers may
            // get a partial total instead of an error.
            LOGGER.e("ESC-Majia", "calculate cache-size error", e);
        }
        return cacheSize;
    }
}
