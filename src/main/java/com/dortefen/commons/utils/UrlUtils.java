package com.dortefen.commons.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.WubaSettingCommon;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Builds and edits request urls: joins a domain and a path, adds, replaces and removes query
 * parameters given as "key=value".
 */
public class UrlUtils {

    /**
     * Joins a domain and a path with exactly one '/' between them. A path that is a full url
     * already is returned as it is.
     */
    public static String newUrl(String domain, String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (TextUtils.isEmpty(domain)) {
            return path;
        }
        boolean domainSlash = domain.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (domainSlash && pathSlash) {
            return domain + path.substring(1);
        }
        if (!domainSlash && !pathSlash && path.length() > 0) {
            return domain + "/" + path;
        }
        return domain + path;
    }

    /**
     * Appends "key=value" to the query of the url.
     */
    public static String addParam(String url, String param) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        String sep = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return url + sep + param + fragment;
    }

    /**
     * Sets "key=value" in the query: an existing value of the key is replaced, else it is added.
     * A param without '=' is added when the url does not hold it yet.
     */
    public static String addReplaceParam(String url, String param) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return url;
        }
        int eq = param.indexOf('=');
        if (eq < 0) {
            return hasParam(url, param) ? url : addParam(url, param);
        }
        return addParam(removeUrlParam(url, param.substring(0, eq)), param);
    }

    /**
     * Removes the exact "key=value" pair from the query.
     */
    public static String removeParam(String url, String param) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return url;
        }
        return filterQuery(url, param, false);
    }

    /**
     * Removes every value of the key from the query.
     */
    public static String removeUrlParam(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        return filterQuery(url, key, true);
    }

    /**
     * Removes the key from the query, whether the key stands plain or url-encoded.
     */
    public static String removeUrlEncodeParam(String url, String key) {
        String ret = removeUrlParam(url, key);
        String encoded = Uri.encode(key);
        return encoded.equals(key) ? ret : removeUrlParam(ret, encoded);
    }

    /**
     * Decoded value of the key in the query, null when missing.
     */
    public static String getUrlParam(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return null;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(k)) {
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    return URLDecoder.decode(v, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Sets the client version ("version") on the url.
     */
    public static String addVersion(String url) {
        return addReplaceParam(url, "version=" + AppCommonInfo.sVersionCodeStr);
    }

    /**
     * A url without a scheme is taken relative to {@link WubaSettingCommon#HOST}.
     */
    public static String judgeDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.contains("://")) {
            return url;
        }
        return newUrl(WubaSettingCommon.HOST, url);
    }

    private static boolean hasParam(String url, String param) {
        int q = url.indexOf('?');
        if (q < 0) {
            return false;
        }
        for (String pair : stripFragment(url.substring(q + 1)).split("&")) {
            if (pair.equals(param)) {
                return true;
            }
        }
        return false;
    }

    private static String stripFragment(String s) {
        int hash = s.indexOf('#');
        return hash >= 0 ? s.substring(0, hash) : s;
    }

    private static String filterQuery(String url, String what, boolean byKey) {
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        String base = url.substring(0, q);
        String rest = url.substring(q + 1);
        String fragment = "";
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            fragment = rest.substring(hash);
            rest = rest.substring(0, hash);
        }
        StringBuilder sb = new StringBuilder();
        for (String pair : rest.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            boolean drop = byKey ? k.equals(what) : pair.equals(what);
            if (!drop) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(pair);
            }
        }
        return sb.length() == 0 ? base + fragment : base + "?" + sb + fragment;
    }
}
