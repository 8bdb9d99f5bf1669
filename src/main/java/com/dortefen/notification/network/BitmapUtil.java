/*
 * Loads notification icons through a disk cache kept in a folder under the app's cache directory.
 * The constructor makes sure the folder exists. getBitmap first tries the cached file named after
 * the URL's hash, and only on a miss or an undecodable file downloads the image, storing the raw
 * bytes when they decode.
 */
package com.dortefen.notification.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通知栏图标：先读磁盘缓存，没有再下载并写入缓存；失败时返回 null（该项不显示图标）
 */
public class BitmapUtil {
    private final File mCacheDir;
    private final OkHttpClient mClient = new OkHttpClient();

    public BitmapUtil(Context context) {
        mCacheDir = new File(context.getCacheDir(), "notification_icons");
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            throw new IllegalStateException("can not create " + mCacheDir);
        }
    }

    public Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Example: a URL whose hashCode is 255 is cached as the file "ff".
        File cached = new File(mCacheDir, Integer.toHexString(url.hashCode()));
        if (cached.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cached.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Only bytes that decode are written, so the cache does not keep an image that failed
            // to decode.
            if (bitmap != null) {
                try (FileOutputStream out = new FileOutputStream(cached)) {
                    out.write(bytes);
                }
            }
            return bitmap;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
