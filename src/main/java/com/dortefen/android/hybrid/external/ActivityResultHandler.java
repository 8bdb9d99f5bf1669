package com.dortefen.android.hybrid.external;

import android.content.Intent;

import com.dortefen.android.web.webview.WubaWebView;

/**
 * A ctrl that waits for an activity result of the page (e.g. an auth SDK screen).
 */
public interface ActivityResultHandler {
    /** True when the result was this handler's (the same contract as an action ctrl's). */
    boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView);
}
