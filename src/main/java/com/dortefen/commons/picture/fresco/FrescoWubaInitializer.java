/*
 * Sets up Fresco for the whole app through one shared object. The picture disk cache goes into
 * DiskCacheUtil's folder under DIR_NAME, cache keys come from CdnAwareCacheKeyFactory, and
 * downsampling is turned on so that requested resize options shrink decoding. Once Fresco is
 * initialized, further calls do nothing.
 */
package com.dortefen.commons.picture.fresco;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.core.CdnAwareCacheKeyFactory;
import com.dortefen.commons.picture.fresco.utils.DiskCacheUtil;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Starts Fresco once with the app's disk cache and cache keys.
 */
public class FrescoWubaInitializer {
    private static final String TAG = "FrescoWubaInitializer";
    private static final FrescoWubaInitializer INSTANCE = new FrescoWubaInitializer();

    public static FrescoWubaInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized around the hasBeenInitialized check so two threads cannot both initialize.
     * Later calls return at once, even with a different context.
     */
    public synchronized void init(Context context) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        // Keeps the application context when there is one, so Fresco does not hold on to an
        // activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DiskCacheConfig diskCache = DiskCacheConfig.newBuilder(app)
                .setBaseDirectoryPath(DiskCacheUtil.getDiskLruCacheDir(app))
                .setBaseDirectoryName(DiskCacheUtil.DIR_NAME)
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(app)
                .setMainDiskCacheConfig(diskCache)
                .setCacheKeyFactory(CdnAwareCacheKeyFactory.getInstance())
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(app, config);
        LOGGER.d(TAG, "fresco initialized");
    }
}
