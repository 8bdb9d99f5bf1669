package com.dortefen.commons.picture.fresco.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the picture disk cache lives.
 */
public class DiskCacheUtil {
    public static final String DIR_NAME = "fresco_cache";

    /**
     * Parent directory of the picture cache: the external cache dir, or the internal one when there
     * is no external storage.
     */
    public static File getDiskLruCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
