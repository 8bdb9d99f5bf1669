/*
 * Wraps an android Uri, which is immutable, so each setter and appendQueryParameter rebuilds it
 * and replaces mUri; toUri afterwards returns the new object. A null string or Uri becomes an
 * empty one.
 */
package com.dortefen.commons.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A url whose query can be read as a map and added to.
 */
public class WubaUri {
    private Uri mUri;

    public WubaUri(String url) {
        mUri = Uri.parse(url == null ? "" : url);
    }

    public WubaUri(Uri uri) {
        mUri = uri == null ? Uri.EMPTY : uri;
    }

    public String getScheme() {
        return mUri.getScheme();
    }

    public void setScheme(String scheme) {
        mUri = mUri.buildUpon().scheme(scheme).build();
    }

    public String getAuthority() {
        return mUri.getAuthority();
    }

    public void setAuthority(String authority) {
        // The authority is taken as already encoded and is not escaped.
        mUri = mUri.buildUpon().encodedAuthority(authority).build();
    }

    public String getPath() {
        return mUri.getPath();
    }

    public String getQuery() {
        return mUri.getQuery();
    }

    /**
     * The query values by name (the first value of a repeated name).
     */
    public HashMap<String, String> getQueryMap() {
        // A LinkedHashMap keeps the query's order behind the HashMap return type.
        HashMap<String, String> map = new LinkedHashMap<>();
        // Opaque uris such as "mailto:x" have no query to read, so they give an empty map.
        if (mUri.isHierarchical()) {
            for (String name : mUri.getQueryParameterNames()) {
                map.put(name, mUri.getQueryParameter(name));
            }
        }
        return map;
    }

    public WubaUri appendQueryParameter(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            // An empty key is ignored and a null value becomes empty, so ("a", null) appends "a=".
            mUri = mUri.buildUpon().appendQueryParameter(key, value == null ? "" : value).build();
        }
        return this;
    }

    public Uri toUri() {
        return mUri;
    }

    @Override
    public String toString() {
        return mUri.toString();
    }
}
