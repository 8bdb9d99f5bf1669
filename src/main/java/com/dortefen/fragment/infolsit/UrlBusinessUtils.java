package com.dortefen.fragment.infolsit;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.sift.SiftUrlUtils;

/**
 * Builds the urls that the list pages (category list, nearby list and map) load: the public
 * request parameters every list url carries, and the area the user picked on the list.
 */
public class UrlBusinessUtils {

    /**
     * A list url with the public request parameters: full domain, client version, platform
     * and app type.
     */
    public static String formatListUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result = UrlUtils.judgeDomain(url);
        result = UrlUtils.addVersion(result);
        result = SiftUrlUtils.addOs(result);
        result = SiftUrlUtils.addmappType(result);
        return result;
    }

    public static String formatListUrl(Context context, String url) {
        return formatListUrl(context, url, null, null);
    }

    /**
     * As {@link #formatListUrl(String)}, with the area the list shows: the first path segment
     * (city or area directory) becomes the business circle when one is set, else the area
     * directory, so "/bj/chuzu/" with area "haidian" becomes "/haidian/chuzu/".
     */
    public static String formatListUrl(Context context, String url, String localDir, String localSub) {
        String result = formatListUrl(url);
        String dir = !TextUtils.isEmpty(localSub) ? localSub : localDir;
        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(dir)) {
            return result;
        }
        int schemeEnd = result.indexOf("://");
        int pathStart = result.indexOf('/', schemeEnd < 0 ? 0 : schemeEnd + 3);
        if (pathStart < 0) {
            return result;
        }
        return result.substring(0, pathStart) + result.substring(pathStart).replaceFirst("^/\\w+/", "/" + dir + "/");
    }

    /**
     * The nearby list url with its full domain; the location and list parameters are set when
     * the list loads.
     */
    public static String formatNearListUrl(String url) {
        return UrlUtils.judgeDomain(url);
    }

    /**
     * The nearby map url: the list's coordinates are dropped, the map adds its own center or
     * corners to each request.
     */
    public static String formatNearMapUrl(String url) {
        return UrlUtils.removeUrlParam(UrlUtils.judgeDomain(url), "coords");
    }
}
