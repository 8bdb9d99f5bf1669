package com.dortefen.frame.message;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Cache of web resources (pages, scripts) that a page asks for through the local-file provider
 * ({@value #CONTENT_PREFIX}&lt;url&gt;) or with a {@value #PARAM_VERSION} query parameter. A
 * resource is kept per url and version under the app cache directory ("webres"); version "0"
 * means the resource is fetched again every time.
 */
public final class WebResCacheManager {

    private static final String TAG = "WebResCacheManager";

    public static final String CONTENT_PREFIX = "content://com.dortefen.hybrid.localfile/";
    public static final String PARAM_VERSION = "cachevers";
    static final String DIR = "webres";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private WebResCacheManager() {
    }

    /**
     * The real url of a local-file provider url (the part after the provider prefix).
     */
    public static String convertContentPrefixUrl(String url) {
        if (url != null && url.startsWith(CONTENT_PREFIX)) {
            return url.substring(CONTENT_PREFIX.length());
        }
        return url;
    }

    /**
     * The cache version the url asks for, or null when it asks for none.
     */
    public static String getVersion(WubaUri uri) {
        return uri == null ? null : uri.getQueryParameter(PARAM_VERSION);
    }

    /**
     * True when the url asks for a cached resource; the uri is then turned into the resource's
     * real url (provider prefix dropped), keeping its version.
     */
    public static boolean isCacheUriAndDealUri(WubaUri uri) {
        if (uri == null) {
            return false;
        }
        String url = uri.toString();
        boolean local = url.startsWith(CONTENT_PREFIX);
        if (!local && TextUtils.isEmpty(getVersion(uri))) {
            return false;
        }
        if (local) {
            WubaUri real = new WubaUri(convertContentPrefixUrl(url));
            uri.setScheme(real.getScheme());
            uri.setAuthority(real.getAuthority());
            uri.setPath(real.getPath());
        }
        return true;
    }

    public static File getCacheFile(WubaUri uri) {
        File dir = new File(AppEnv.mAppContext.getCacheDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String version = getVersion(uri);
        WubaUri key = new WubaUri(uri.toString());
        key.removeQueryParameter(PARAM_VERSION);
        return new File(dir, md5(key.toString()) + "_" + (version == null ? "" : version));
    }

    public static boolean hasCache(WubaUri uri) {
        File file = getCacheFile(uri);
        return file.exists() && file.length() > 0;
    }

    /**
     * The cached resource, or null when there is none.
     */
    public static InputStream getCacheFileInputStream(WubaUri uri) {
        try {
            return hasCache(uri) ? new FileInputStream(getCacheFile(uri)) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Downloads the resource into its cache file (on the calling thread); false when it failed.
     */
    public static boolean downloadRes(Context context, WubaUri uri) {
        File file = getCacheFile(uri);
        File temp = new File(file.getPath() + ".tmp");
        try {
            Response response = CLIENT.newCall(new Request.Builder().url(uri.toString()).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            return temp.renameTo(file);
        } catch (IOException | IllegalArgumentException e) {
            LOGGER.d(TAG, "download " + uri + " failed", e);
            temp.delete();
            return false;
        }
    }

    private static String md5(String s) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
