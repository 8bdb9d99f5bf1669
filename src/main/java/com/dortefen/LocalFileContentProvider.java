/*
 * Serves web resources through content URIs. Each URI is mapped to an https address and read from
 * WebResCacheManager's cache, downloading it first when needed. openFile either returns a
 * read-only descriptor on the cache file or streams the cached bytes through a pipe filled by
 * TransferThread on a background thread. Every other provider operation does nothing and returns
 * null, 0 or false.
 */
package com.dortefen;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.message.WebResCacheManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalFileContentProvider extends ContentProvider {

    private static final String TAG = LocalFileContentProvider.class.getSimpleName();

    @Override
    public boolean onCreate() {
        // No state is prepared here; openFile builds everything it needs on each call.
        return false;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        WubaUri wubaUri = contentUrlToUri(uri);
        try {
            // A version of "0", or a pre-Gingerbread device, takes the file path: cachevers is
            // removed before the download and the file lookup, so both use the unversioned
            // address. Otherwise the cached copy is downloaded only if hasCache reports it
            // missing.
            if (TextUtils.equals(WebResCacheManager.getVersion(wubaUri), "0") ||
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                wubaUri.removeQueryParameter("cachevers");  //过滤版本号
                WebResCacheManager.downloadRes(getContext(), wubaUri);  //下载资源到缓存
                return ParcelFileDescriptor.open(WebResCacheManager.getCacheFile(wubaUri), ParcelFileDescriptor.MODE_READ_ONLY);
            } else {
                if (!WebResCacheManager.hasCache(wubaUri)) {
                    WebResCacheManager.downloadRes(getContext(), wubaUri);
                }

                InputStream in = WebResCacheManager.getCacheFileInputStream(wubaUri);
                if (in != null) {
                    // If no stream is available, control falls through to super.openFile below.
                    ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
                    // Copy the cached data into the pipe on a new thread and return the read end
                    new TransferThread(in, new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])).start();
                    return pipe[0];
                }
            }
        } catch (Exception e) {
            // Any failure, including one in the download, is logged and falls through to the base
            // ContentProvider.openFile, which throws FileNotFoundException.
            LOGGER.e(TAG, "cacheResourceFile exception" + uri.toString(), e);
        }
        return super.openFile(uri, mode);
    }

    private WubaUri contentUrlToUri(Uri contentUri) {
        // getPath starts with "/", which substring(1) drops before the host is rebuilt.
        String contentString = contentUri.getPath().substring(1);  //去掉"/"
        String params = contentUri.getQuery();
        if (!TextUtils.isEmpty(params)) {
            contentString += "?" + params;
        }

        String version = null;
        int index = contentString.indexOf(".");
        if (index >= 0) {
            version = contentString.substring(0, index);
            contentString = contentString.substring(index + 1);
        }
        String uriString = "https://" + contentString;
        WubaUri wubaUri = new WubaUri(uriString);
        if (!TextUtils.isEmpty(version)) {
            wubaUri.appendQueryParameter("cachevers", version);
        }
        LOGGER.d(TAG, "originalUri:" + contentUri + " wubaUri:" + wubaUri);
        return wubaUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Copies a stream into the pipe's write end and then closes both. Closing the
     * AutoCloseOutputStream closes that pipe end, so the reader sees end of data.
     */
    static class TransferThread extends Thread {
        private final InputStream in;
        private final OutputStream out;

        TransferThread(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        @Override
        public void run() {
            byte[] buf = new byte[1024];
            int len;

            try {
                if (in != null) {
                    // read blocks until data arrives, and the loop ends on -1 at end of stream.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                out.flush();
            } catch (Exception e) {
                LOGGER.e(this.getClass().getSimpleName(), "Exception transferring file", e);
            } finally {
                try {in.close();} catch (IOException ignored) {}
                // Closing out here also ends the reader's stream after a copy error, so the
                // reading side is not left waiting.
                try {out.close();} catch (IOException ignored) {}
            }
        }
    }
}
