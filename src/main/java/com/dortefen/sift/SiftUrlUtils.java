package com.dortefen.sift;

import android.text.TextUtils;

import java.util.Random;

/**
 * The query parameters the list and filter web pages take.
 */
public class SiftUrlUtils {

    private static final Random RANDOM = new Random();

    /**
     * Asks for the first version of the page data (v=1).
     */
    public static String addV1(String url) {
        return replaceParam(url, "v", "1");
    }

    public static String addOs(String url) {
        return replaceParam(url, "os", "android");
    }

    /**
     * Marks the request as coming from the app (mapptype=2).
     */
    public static String addmappType(String url) {
        return replaceParam(url, "mapptype", "2");
    }

    /**
     * A random value so that no cache answers the request.
     */
    public static String addRandom(String url) {
        return replaceParam(url, "r", String.valueOf(Math.abs(RANDOM.nextLong())));
    }

    public static String addFilter0(String url) {
        return replaceParam(url, "filter", "0");
    }

    public static String removeFilter0(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result = url.replace("&filter=0", "").replace("?filter=0&", "?");
        if (result.endsWith("?filter=0")) {
            result = result.substring(0, result.length() - "?filter=0".length());
        }
        return result;
    }

    /**
     * Sets name=value in the query of url: replaces the value when the name is there, else adds it.
     */
    static String replaceParam(String url, String name, String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int hash = url.indexOf('#');
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String base = hash >= 0 ? url.substring(0, hash) : url;
        int query = base.indexOf('?');
        if (query >= 0) {
            String[] pairs = base.substring(query + 1).split("&");
            StringBuilder builder = new StringBuilder(base.substring(0, query + 1));
            boolean replaced = false;
            for (int i = 0; i < pairs.length; i++) {
                String pair = pairs[i];
                if (pair.length() == 0) {
                    continue;
                }
                if (builder.charAt(builder.length() - 1) != '?') {
                    builder.append('&');
                }
                if (pair.equals(name) || pair.startsWith(name + "=")) {
                    builder.append(name).append('=').append(value);
                    replaced = true;
                } else {
                    builder.append(pair);
                }
            }
            if (!replaced) {
                if (builder.charAt(builder.length() - 1) != '?') {
                    builder.append('&');
                }
                builder.append(name).append('=').append(value);
            }
            return builder.append(fragment).toString();
        }
        return base + "?" + name + "=" + value + fragment;
    }
}
