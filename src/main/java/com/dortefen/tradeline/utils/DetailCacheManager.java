package com.dortefen.tradeline.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * The cached detail data of infos: one file per info id in "wuba/detailCache" under the external
 * cache dir (the files dir when no external storage is mounted).
 */
public class DetailCacheManager {

    private static volatile DetailCacheManager sInstance;

    private final File mStorageDirectory;

    private DetailCacheManager(Context context) {
        File root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
            root = context.getExternalCacheDir();
        } else {
            root = context.getFilesDir();
        }
        mStorageDirectory = new File(root, "wuba/detailCache");
        if (!mStorageDirectory.exists()) {
            mStorageDirectory.mkdirs();
        }
    }

    public static DetailCacheManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DetailCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new DetailCacheManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public String getCachePathByInfoId(String infoId) {
        return infoId == null ? null : new File(mStorageDirectory, infoId).getAbsolutePath();
    }

    /**
     * Drops the cached detail of infoId (e.g. when it turned out broken).
     */
    public void clearCacheFileByInfoId(String infoId) {
        String path = getCachePathByInfoId(infoId);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
