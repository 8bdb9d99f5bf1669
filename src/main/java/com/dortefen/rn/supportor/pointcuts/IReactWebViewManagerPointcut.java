/*
 * Called with each WebView that the RN WebView component creates.
 */
package com.dortefen.rn.supportor.pointcuts;

import android.webkit.WebView;

/**
 * RN的WebView组件创建WebView时
 */
public interface IReactWebViewManagerPointcut {
    void onWebViewCreated(WebView webView);
}
