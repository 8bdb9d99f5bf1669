package com.dortefen.commons.picture.fresco.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Uri helpers for picture views; resource ids become res:/// uris that Fresco loads.
 */
public class UriUtil {

    /**
     * Uri of a string; an empty or null string gives {@link Uri#EMPTY}.
     */
    public static Uri parseUri(String uriAsString) {
        if (TextUtils.isEmpty(uriAsString)) {
            return Uri.EMPTY;
        }
        return Uri.parse(uriAsString);
    }

    public static Uri parseUriOrNull(String uriAsString) {
        return TextUtils.isEmpty(uriAsString) ? null : Uri.parse(uriAsString);
    }

    public static Uri parseUriFromResId(int resId) {
        return com.facebook.common.util.UriUtil.getUriForResourceId(resId);
    }

    public static boolean isNetworkUri(Uri uri) {
        return com.facebook.common.util.UriUtil.isNetworkUri(uri);
    }

    public static String getSchemeOrNull(Uri uri) {
        return com.facebook.common.util.UriUtil.getSchemeOrNull(uri);
    }
}
