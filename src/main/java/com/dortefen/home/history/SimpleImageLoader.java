package com.dortefen.home.history;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;

/**
 * Loads pictures of history rows into plain ImageViews: the default picture shows while loading,
 * the loaded bitmap is kept in a small memory cache, a failure shows the failure picture (none
 * when -1). A recycled view only takes the picture of the url it was asked for last.
 */
public class SimpleImageLoader {

    private static final int CACHE_SIZE = 20;

    private final int mDefaultResId;
    private final int mFailResId;
    private final LruCache<String, Bitmap> mCache = new LruCache<>(CACHE_SIZE);

    public SimpleImageLoader(int defaultResId, int failResId) {
        mDefaultResId = defaultResId;
        mFailResId = failResId;
    }

    public void loadBitmap(final String url, final ImageView imageView) {
        imageView.setTag(url);
        Bitmap cached = TextUtils.isEmpty(url) ? null : mCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (mDefaultResId > 0) {
            imageView.setImageResource(mDefaultResId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
        DataSource<CloseableReference<CloseableImage>> dataSource =
                FrescoWubaCore.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // the pipeline recycles its bitmap after this call, so a copy is kept
                Bitmap copy = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
                mCache.put(url, copy);
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(copy);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                if (mFailResId > 0 && url.equals(imageView.getTag())) {
                    imageView.setImageResource(mFailResId);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public void clearCache() {
        mCache.evictAll();
    }
}
