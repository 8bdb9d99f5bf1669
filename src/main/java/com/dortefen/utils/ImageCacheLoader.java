package com.dortefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads pictures (local files, or network addresses) off the main thread, keeps the last ones in
 * a memory cache and reports each load on the main thread through {@link #handleCallback}:
 * Loading first, then Success with the bitmap or Error. Thumbnail loaders scale pictures down to
 * about 200 px, big ones to about 1280 px.
 */
public abstract class ImageCacheLoader {

    public enum ImageState {
        InValidate, Loading, Ready, HasCallback, Success, Error
    }

    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final int mMaxSide;
    private volatile boolean mPaused;
    private volatile boolean mDestroyed;
    private final Object mPauseLock = new Object();

    /**
     * @param cacheCount  how many pictures the memory cache keeps
     * @param threadCount how many loads run at once
     * @param thumbnail   scale down to thumbnail size
     * @param big         scale down to screen size (when not a thumbnail)
     */
    public ImageCacheLoader(int cacheCount, int threadCount, boolean thumbnail, boolean big) {
        mCache = new LruCache<>(Math.max(1, cacheCount));
        mExecutor = Executors.newFixedThreadPool(Math.max(1, threadCount));
        mMaxSide = thumbnail ? 200 : (big ? 1280 : 640);
    }

    /** The result of one load: the bitmap (null unless Success), the path, the position and tag of the request. */
    protected abstract void handleCallback(Bitmap bitmap, String url, int position, Object tag, ImageState state);

    public void loadBitmap(final String path, final boolean isNetwork, final Object tag, final int position) {
        if (path == null || mDestroyed) {
            handleCallback(null, path, position, tag, ImageState.Error);
            return;
        }
        Bitmap cached = mCache.get(path);
        if (cached != null && !cached.isRecycled()) {
            handleCallback(cached, path, position, tag, ImageState.Success);
            return;
        }
        handleCallback(null, path, position, tag, ImageState.Loading);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                final Bitmap bitmap = mDestroyed ? null : decode(path, isNetwork || path.startsWith("http"));
                if (bitmap != null) {
                    mCache.put(path, bitmap);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDestroyed) {
                            handleCallback(bitmap, path, position, tag, bitmap != null ? ImageState.Success : ImageState.Error);
                        }
                    }
                });
            }
        });
    }

    private void waitWhilePaused() {
        synchronized (mPauseLock) {
            while (mPaused && !mDestroyed) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private Bitmap decode(String path, boolean network) {
        try {
            if (network) {
                Request request = new Request.Builder().url(path).build();
                Response response = OkHttpClientUtils.getOkHttpClient(null).newCall(request).execute();
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        return null;
                    }
                    byte[] bytes = response.body().bytes();
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                } finally {
                    response.close();
                }
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private int sampleSize(int width, int height) {
        int sample = 1;
        while (Math.max(width, height) / (sample * 2) >= mMaxSide) {
            sample *= 2;
        }
        return sample;
    }

    /** Holds back loads not started yet (e.g. while a list flings). */
    public void pauseRequestImg() {
        mPaused = true;
    }

    public void resumeRequestImg() {
        synchronized (mPauseLock) {
            mPaused = false;
            mPauseLock.notifyAll();
        }
    }

    /** Stops loading and empties the cache. */
    public void destory() {
        mDestroyed = true;
        resumeRequestImg();
        mExecutor.shutdownNow();
        mCache.evictAll();
    }
}
