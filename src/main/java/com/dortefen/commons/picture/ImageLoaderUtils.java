package com.dortefen.commons.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.dortefen.commons.file.FileDownloadUtils;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.IOException;

/**
 * Downloads pictures into the app's picture cache ("wuba/image_cache" on the external cache, or
 * in the files dir when there is no external storage) and finds them there by url.
 */
public class ImageLoaderUtils {
    private static final String TAG = "ImageLoaderUtils";
    private static final String CACHE_DIR = "wuba/image_cache";
    private static ImageLoaderUtils sInstance;

    public enum DiskState {
        ExternalDisk, InternalDisk
    }

    /**
     * Gets failed cache writes, to report them.
     */
    public interface SaveImageLFaiedListener {
        void sendToBugly(String message);
    }

    public static class ImageUtilsThrowable extends Throwable {
        public ImageUtilsThrowable(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private SaveImageLFaiedListener mFailedListener;

    private ImageLoaderUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void setInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoaderUtils(context);
        }
    }

    public static synchronized ImageLoaderUtils getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("ImageLoaderUtils.setInstance was not called");
        }
        return sInstance;
    }

    public void setFailedListener(SaveImageLFaiedListener listener) {
        mFailedListener = listener;
    }

    public File getImgCachDir() {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? mContext.getExternalCacheDir() : null;
        if (root == null) {
            root = mContext.getFilesDir();
        }
        return new File(root, CACHE_DIR);
    }

    /**
     * Makes the cache folder when it is missing.
     */
    public boolean checkDirectory() {
        File dir = getImgCachDir();
        return dir.exists() || dir.mkdirs();
    }

    private File cacheFile(Uri uri) {
        return new File(getImgCachDir(), Integer.toHexString(uri.toString().hashCode()));
    }

    public boolean exists(Uri uri) {
        return uri != null && cacheFile(uri).exists();
    }

    public String getRealPath(Uri uri) {
        return uri == null ? null : cacheFile(uri).getAbsolutePath();
    }

    /**
     * Downloads the picture (blocking) and returns it decoded, or null when it cannot be had.
     * Without useCache a cached copy is dropped first, so a picture that changes under the same
     * address (e.g. a captcha) is fetched again.
     */
    public Bitmap requestResources(Uri uri, boolean useCache) {
        if (uri == null) {
            return null;
        }
        if (!useCache) {
            cacheFile(uri).delete();
        }
        return requestResources(uri) ? BitmapFactory.decodeFile(getRealPath(uri)) : null;
    }

    /**
     * Downloads the picture into the cache (blocking); true when it is there afterwards.
     */
    public boolean requestResources(Uri uri) {
        if (uri == null) {
            return false;
        }
        File target = cacheFile(uri);
        if (target.exists()) {
            return true;
        }
        if (!checkDirectory()) {
            reportFailure("cannot create " + getImgCachDir());
            return false;
        }
        try {
            return FileDownloadUtils.fetch(uri, target);
        } catch (IOException | IllegalArgumentException e) {
            LOGGER.e(TAG, "download " + uri, e);
            reportFailure("download " + uri + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Deletes the cached pictures; gives the bytes freed.
     */
    public double deleteImageCache(Context context) {
        File dir = getImgCachDir();
        long size = FileUtils.getFileSizes(dir);
        FileUtils.delete(dir.getAbsolutePath());
        return size;
    }

    private void reportFailure(String message) {
        if (mFailedListener != null) {
            mFailedListener.sendToBugly(message);
        }
    }
}
