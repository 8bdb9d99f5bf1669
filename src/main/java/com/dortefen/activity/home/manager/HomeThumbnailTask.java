/*
 * Downloads a home icon into the folder of its icon type, named after its category, through
 * ThumbnailTask.
 */
package com.dortefen.activity.home.manager;

import com.dortefen.htmlcache.CacheFileUtils;

import java.io.File;

/**
 * Downloads a home category / platform icon into its type's icon folder.
 */
public class HomeThumbnailTask extends ThumbnailTask {

    public HomeThumbnailTask(ThumbnailStore.ICON_TYPE iconType, String categoryName, String iconUrl) {
        super(iconType, categoryName, iconUrl, dirOf(iconType));
    }

    private static File dirOf(ThumbnailStore.ICON_TYPE iconType) {
        // PLAT and SELFPLAT get their own folders; every other type, AD included, falls back to
        // the category icon folder.
        switch (iconType) {
            case PLAT:
                return CacheFileUtils.homePlatIconRoot();
            case SELFPLAT:
                return CacheFileUtils.homeSelfPlatIconRoot();
            default:
                return CacheFileUtils.homeCategoryIconRoot();
        }
    }
}
