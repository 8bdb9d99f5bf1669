package com.dortefen.android.web.webview;

import android.webkit.WebSettings;

/**
 * The settings of a {@link WubaWebView}'s page that its hosts change.
 */
public class WubaWebSetting {

    private final WebSettings mSettings;

    public WubaWebSetting(WebSettings settings) {
        mSettings = settings;
    }

    /** Lets the user pinch-zoom the page (no zoom buttons shown). */
    public void enableZoomSurpport() {
        mSettings.setSupportZoom(true);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setDisplayZoomControls(false);
    }
}
