/*
 * Builds Fresco image-pipeline requests for a URL string and delivers the decoded result on the
 * main thread. getDataSourceFromUrl creates the request and its data source, returning null when
 * the URL is empty. Both loadImage overloads start from it and subscribe with the UI-thread
 * immediate executor. One overload hands the raw data source to the caller's subscriber; the other
 * unwraps it to a Bitmap and reports through ImageLoadListener.
 */
package com.dortefen.tribe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.jetbrains.annotations.Nullable;

public class FrescoDataSourceUtil {

    /**
     * Returns null for a null or empty url, so callers must check before subscribing. Any other
     * string is parsed as it is, and each call starts a new fetch whose data source the caller
     * then owns.
     */
    public static DataSource<CloseableReference<CloseableImage>> getDataSourceFromUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);

        ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder()
                                                             .build();

        // Progressive rendering lets progressive JPEGs deliver intermediate results. The request
        // goes to the pipeline's small-image disk cache instead of the default one.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                                                       .setImageDecodeOptions(decodeOptions)
                                                       .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH) //检测发生在缓存查询之后
                                                       .setProgressiveRenderingEnabled(true)
                                                       .setCacheChoice(ImageRequest.CacheChoice.SMALL) // 选择缓存策略
                                                       .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        return imagePipeline.fetchDecodedImage(imageRequest, context);
    }

    /**
     * Loads the image of the url and hands its data source to the subscriber, on the main thread.
     */
    public static void loadImage(Context context, String url, DataSubscriber<CloseableReference<CloseableImage>> subscriber) {
        DataSource<CloseableReference<CloseableImage>> dataSource = getDataSourceFromUrl(context, url);
        if (dataSource != null) {
            // On an empty url nothing is subscribed and the subscriber is never called, unlike the
            // listener overload below.
            dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
        }
    }

    public static void loadImage(Context context, String url, final ImageLoadListener imageLoadListener) {
        DataSource<CloseableReference<CloseableImage>> dataSource = getDataSourceFromUrl(context, url);
        if (dataSource == null) {
            // An empty url is reported as a load error at once, on the calling thread.
            imageLoadListener.onLoadError();
            return;
        }

        // The immediate UI-thread executor runs the callbacks directly when the result arrives on
        // the main thread and posts them there otherwise.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            // The bitmap may be null and is backed by the image reference only while this callback
            // runs. The base subscriber releases that reference afterwards, so a listener that
            // keeps the bitmap should copy it.
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                //注意区别 bitmap和closeableImage
                imageLoadListener.onLoadSuccess(bitmap);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                imageLoadListener.onLoadError();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public static abstract class ImageLoadListener {
        /**
         * 加载成功
         */
        public abstract void onLoadSuccess(Bitmap bitmap);

        /**
         * 加载失败,提供默认实现,减少实现方法
         */
        public void onLoadError() {

        }
    }

}
