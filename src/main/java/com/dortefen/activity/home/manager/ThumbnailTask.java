package com.dortefen.activity.home.manager;

import com.dortefen.commons.AppEnv;
import com.dortefen.htmlcache.CacheTask;

import java.io.File;

/**
 * Downloads one home icon (or home ad image) into the file ThumbnailStore reads it from:
 * {@code <dir>/<name>.png}. The picture is first written beside it and moved there once complete,
 * so a half-written file is never read.
 */
public abstract class ThumbnailTask extends CacheTask {

    private final ThumbnailStore.ICON_TYPE mIconType;
    private final String mCategoryName;
    private final File mTarget;

    protected ThumbnailTask(ThumbnailStore.ICON_TYPE iconType, String categoryName, String url, File dir) {
        super(AppEnv.mAppContext, iconType + "/" + categoryName, url);
        mIconType = iconType;
        mCategoryName = categoryName;
        mTarget = new File(dir, categoryName + ".png");
    }

    public ThumbnailStore.ICON_TYPE getIconType() {
        return mIconType;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    @Override
    protected File newDownloadFile() {
        File parent = mTarget.getParentFile();
        if (parent == null || (!parent.exists() && !parent.mkdirs())) {
            return null;
        }
        return new File(parent, mTarget.getName() + ".download");
    }

    @Override
    protected File onDownloaded(File file) {
        if (mTarget.exists() && !mTarget.delete()) {
            return null;
        }
        return file.renameTo(mTarget) ? mTarget : null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mIconType + ", " + mCategoryName + ", " + realUrl() + "}";
    }
}
