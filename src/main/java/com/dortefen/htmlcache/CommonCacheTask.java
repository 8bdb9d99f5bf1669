package com.dortefen.htmlcache;

import android.content.Context;

import com.dortefen.database.client.model.CacheInfoBean.CACHE_TYPE;

import java.io.File;

/**
 * Downloads a list, hot list or phone book page. A TEMP kind stays in the temp directory (its
 * reader moves or drops it); a CACHE kind is moved into its cache and recorded.
 */
public class CommonCacheTask extends CacheTask {

    private final CACHE_TYPE mCacheType;

    public CommonCacheTask(Context context, String urlKey, String url, CACHE_TYPE cacheType) {
        super(context, urlKey, url);
        mCacheType = cacheType;
    }

    @Override
    protected File newDownloadFile() {
        if (mCacheType.isListCache() && mCacheType.getType() == CACHE_TYPE.Type.TEMP) {
            return CacheFileUtils.newFileInTempForList(mUrlKey);
        }
        return CacheFileUtils.newTempFile();
    }

    @Override
    protected File onDownloaded(File file) {
        if (mCacheType.getType() == CACHE_TYPE.Type.TEMP) {
            return file;
        }
        if (mCacheType.isListCache()) {
            return CacheFileUtils.saveListCacheFile(mContext.getContentResolver(), mUrlKey, mUrl, file);
        }
        if (mCacheType.isListHotCache()) {
            return CacheFileUtils.saveListHotCacheFile(mContext.getContentResolver(), mUrlKey, file);
        }
        if (mCacheType.isDetailCache()) {
            return CacheFileUtils.saveDetailCacheFile(mContext.getContentResolver(), file, mUrl);
        }
        return file;
    }
}
