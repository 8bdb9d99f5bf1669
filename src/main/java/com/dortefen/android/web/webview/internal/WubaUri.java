/*
 * Wraps an android.net.Uri and replaces it with a rebuilt one on every change, so each getter and
 * toUri see the latest edits.
 */
package com.dortefen.android.web.webview.internal;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

/**
 * A web address whose parts can be changed in place (scheme, authority, path, query).
 */
public class WubaUri {

    private Uri mUri;

    public WubaUri(String url) {
        // A null address becomes an empty string, and surrounding whitespace is trimmed before
        // parsing.
        mUri = Uri.parse(url == null ? "" : url.trim());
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
        // The authority is taken as already encoded.
        mUri = mUri.buildUpon().encodedAuthority(authority).build();
    }

    public String getPath() {
        String path = mUri.getPath();
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        mUri = mUri.buildUpon().path(path).build();
    }

    public String getQuery() {
        return mUri.getQuery();
    }

    public String getQueryParameter(String key) {
        return mUri.isHierarchical() ? mUri.getQueryParameter(key) : null;
    }

    /** Adds the parameter, replacing one of the same name. */
    public void appendQueryParameter(String key, String value) {
        // Removing first leaves the name once; for example "a=1&b=2" with ("a", "3") becomes
        // "b=2&a=3".
        removeQueryParameter(key);
        mUri = mUri.buildUpon().appendQueryParameter(key, value).build();
    }

    public void removeQueryParameter(String key) {
        // Opaque addresses and ones without a query are left as they are.
        if (!mUri.isHierarchical() || TextUtils.isEmpty(mUri.getQuery())) {
            return;
        }
        Set<String> names = mUri.getQueryParameterNames();
        if (!names.contains(key)) {
            return;
        }
        // The query is rebuilt without the key, keeping every value of the other names, including
        // repeated ones.
        Uri.Builder builder = mUri.buildUpon().clearQuery();
        for (String name : names) {
            if (name.equals(key)) {
                continue;
            }
            for (String value : mUri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        mUri = builder.build();
    }

    public Uri toUri() {
        return mUri;
    }

    @Override
    public String toString() {
        return mUri.toString();
    }
}
