package com.dortefen.imsg.download;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.security.Md5Util;

import java.io.File;

/**
 * The IM file download cache: a downloaded file of a url lives in the cache folder of its type,
 * named by the MD5 of the url.
 */
public class FileDownloadCore {
    private static File sCacheDir;

    public static synchronized void init(FilePipelineConfig.FileType type) {
        Context context = AppEnv.mAppContext;
        if (context == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), type.dirName);
        if (dir.isDirectory() || dir.mkdirs()) {
            sCacheDir = dir;
        }
    }

    /**
     * Removes the cached file of url; false when there is none.
     */
    public static synchronized boolean deleteFile(String url) {
        if (sCacheDir == null || TextUtils.isEmpty(url)) {
            return false;
        }
        File file = new File(sCacheDir, Md5Util.MD532(url));
        return file.isFile() && file.delete();
    }
}
