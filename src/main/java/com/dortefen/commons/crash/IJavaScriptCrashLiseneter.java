package com.dortefen.commons.crash;

import android.webkit.WebView;

/**
 * Turns JavaScript error monitoring on for a WebView (the crash SDK registers one).
 */
public interface IJavaScriptCrashLiseneter {
    boolean setJSMonitor(WebView webView, boolean b);
}
