package com.dortefen.activity.home.manager;

import com.dortefen.htmlcache.CacheFileUtils;

/**
 * Downloads a home ad's image into the top-ad folder, named after the ad.
 */
public class AdThumbnailTask extends ThumbnailTask {

    public AdThumbnailTask(String adUrl, String iconUrl) {
        super(ThumbnailStore.ICON_TYPE.AD, adUrl, iconUrl, CacheFileUtils.homeTopAdRoot());
    }
}
