/*
 * Resolves a named cache subdirectory under the external app cache when asked and storage is
 * mounted, otherwise under the internal cache, creating it if absent.
 */
package com.dortefen.utils.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录：优先外部存储的应用缓存目录（可用时），否则应用内部缓存目录；目录不存在时建好
 */
public class StorageUtils {

    public static File getDirectory(Context context, String name, boolean preferExternal) {
        File base = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // is the fallback in that case too.
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
