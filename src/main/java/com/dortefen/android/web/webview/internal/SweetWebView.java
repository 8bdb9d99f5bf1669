/*
 * A WebView that turns on JavaScript, DOM storage and file access as it is built, and records
 * through mRecycled whether destroy has been called. Holders can check isRecycled before using the
 * view again.
 */
package com.dortefen.android.web.webview.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView inside a WubaWebView, set up for the app's pages (JavaScript, DOM storage).
 */
public class SweetWebView extends WebView {

    private boolean mRecycled;

    public SweetWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SweetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
    }

    public boolean isRecycled() {
        return mRecycled;
    }

    @Override
    public void destroy() {
        // Set before super.destroy so the flag is already true while the view is torn down.
        mRecycled = true;
        super.destroy();
    }
}
