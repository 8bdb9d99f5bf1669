/*
 * Applied to each WebView that RN creates: turns off file access, access from file URLs, and
 * universal access from file URLs.
 */
package com.dortefen.rn.hack.pointcut;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortefen.rn.supportor.pointcuts.IReactWebViewManagerPointcut;

/**
 * RN的WebView不允许访问本地文件
 */
public class ReactWebViewManagerPointcut implements IReactWebViewManagerPointcut {
    @Override
    public void onWebViewCreated(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }
}
