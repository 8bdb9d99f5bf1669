/*
 * Helpers for converting dp to pixels and for copying an http or https URL's query parameters into
 * a Bundle, with a non-empty "appid" also stored on the app singleton.
 */
package com.dortefen.certify.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;

import com.dortefen.certify.CertifyApp;

import java.util.Set;

public class UrlParamUtils {
    public static float dpToPx(float dp, Context context) {
        // densityDpi over the 160 dpi baseline gives the scale, e.g. 10dp on a 480 dpi screen is
        // 10 × 3 = 30px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static Bundle parseUrlParams(String url, Bundle params) {
        // Empty URLs and URLs that URLUtil.isNetworkUrl rejects return params unchanged, possibly
        // null.
        if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
            Uri uri = Uri.parse(url);
            // An opaque URI has no query that can be read, so params come back as given.
            if (uri.isOpaque()) {
                return params;
            }
            Set<String> names = uri.getQueryParameterNames();
            if (names.size() > 0) {
                // A Bundle is created only when there is at least one query parameter; keys
                // already in a given bundle are overwritten by query values of the same name.
                if (params == null) {
                    params = new Bundle();
                }
                for (String key : names) {
                    // For a repeated name this returns the first value, e.g. ?a=1&a=2 stores a as
                    // "1".
                    String value = uri.getQueryParameter(key);
                    params.putString(key, value);
                }
            }
            if (params == null) {
                return null;
            }
            // appid can come from the query or from the caller's own bundle; a non-empty value
            // replaces CertifyApp's appId, while an absent or empty one leaves it alone.
            String appId = params.getString("appid", "");
            if (!TextUtils.isEmpty(appId)) {
                CertifyApp.getInstance().appId = appId;
            }
        }

        return params;
    }
}
