package com.dortefen.frame.message;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.commons.log.LOGGER;

import java.io.InputStream;

/**
 * Answers a web view's request for a cached resource (see {@link WebResCacheManager}): from the
 * cache file when there is one, else after downloading it into the cache; null (the web view
 * loads it itself) when the download fails.
 */
public final class WebResLoader {

    private static final String TAG = "WebResLoader";

    private WebResLoader() {
    }

    public static WebResourceResponse syncResLoad(Context context, WubaUri uri, String mimeType) {
        if (uri == null) {
            return null;
        }
        if ("0".equals(WebResCacheManager.getVersion(uri)) || !WebResCacheManager.hasCache(uri)) {
            if (!WebResCacheManager.downloadRes(context, uri)) {
                LOGGER.d(TAG, "no cache for " + uri);
                return null;
            }
        }
        InputStream in = WebResCacheManager.getCacheFileInputStream(uri);
        return in == null ? null : new WebResourceResponse(mimeType, "UTF-8", in);
    }
}
