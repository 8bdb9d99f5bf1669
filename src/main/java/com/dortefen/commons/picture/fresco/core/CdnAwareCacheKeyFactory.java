package com.dortefen.commons.picture.fresco.core;

import android.net.Uri;

import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

/**
 * Cache keys that ignore which CDN host served a network picture: the same path from two CDN
 * hosts is one cache entry.
 */
public class CdnAwareCacheKeyFactory extends DefaultCacheKeyFactory {
    private static final CdnAwareCacheKeyFactory INSTANCE = new CdnAwareCacheKeyFactory();

    public static CdnAwareCacheKeyFactory getInstance() {
        return INSTANCE;
    }

    protected CdnAwareCacheKeyFactory() {
    }

    @Override
    protected Uri getCacheKeySourceUri(Uri sourceUri) {
        if (sourceUri == null) {
            return null;
        }
        String scheme = sourceUri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return sourceUri.buildUpon().scheme("cdn").encodedAuthority("cdn").build();
        }
        return sourceUri;
    }
}
