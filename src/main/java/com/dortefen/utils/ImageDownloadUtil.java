/*
 * Prefetches a picture into the image pipeline's disk cache and, once the fetch finishes, stores a
 * true flag in private preferences; a null context or empty address does nothing.
 */
package com.dortefen.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;

/**
 * Downloads the home reward picture into the image disk cache; once it is there the
 * REWARD_DOWNLOAD_OK flag lets the home page show the reward dialog.
 */
public class ImageDownloadUtil {

    private static final String TAG = "ImageDownloadUtil";
    // REWARD_DOWNLOAD_OK, read by HomeActivity.handleHomeReward
    private static final String REWARD_DOWNLOAD_OK = "REWARD_DOWNLOAD_OK";

    public static void downPic(final Context context, String imageUrl) {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The subscriber outlives this call, so it holds the application context rather than the
        // caller's.
        final Context appContext = context.getApplicationContext();
        // FULL_FETCH lets the request reach the network when no cache holds the picture.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        DataSource<Void> dataSource = FrescoWubaCore.getImagePipeline().prefetchToDiskCache(imageRequest, appContext);
        // The immediate UI-thread executor runs the callbacks on the UI thread.
        dataSource.subscribe(new BaseDataSubscriber<Void>() {
            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                // Only a finished source stores the flag; nothing here clears it again.
                if (dataSource.isFinished()) {
                    PrivatePreferencesUtils.saveBoolean(appContext, REWARD_DOWNLOAD_OK, true);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<Void> dataSource) {
                // Failure only logs, so the flag stays as it was.
                LOGGER.e(TAG, "下载图片失败", dataSource.getFailureCause());
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
