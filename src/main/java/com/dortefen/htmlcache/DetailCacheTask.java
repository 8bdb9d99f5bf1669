package com.dortefen.htmlcache;

import android.content.Context;

import java.io.File;

/**
 * Preloads one detail page (its url is the key) into the detail cache. Tried twice.
 */
public class DetailCacheTask extends CacheTask {

    public DetailCacheTask(Context context, String url) {
        super(context, url, url);
    }

    @Override
    public int maxAttempts() {
        return 2;
    }

    @Override
    protected File newDownloadFile() {
        return CacheFileUtils.newTempFile();
    }

    @Override
    protected File onDownloaded(File file) {
        return CacheFileUtils.saveDetailCacheFile(mContext.getContentResolver(), file, mUrl);
    }
}
