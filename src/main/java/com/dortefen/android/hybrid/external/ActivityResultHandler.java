package com.dortefen.android.hybrid.external;

import android.content.Intent;

import com.dortefen.android.web.webview.WubaWebView;

/**
 * A ctrl that waits for an activity result of the page (e.g. an auth SDK screen).
 */
public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView);
}
