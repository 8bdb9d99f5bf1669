package com.dortefen.wvrchat.api;

import android.webkit.WebView;

/**
 * Callbacks from the VR page to the host: web view creation, load end, page events, leaving.
 */
public interface IWVRPageCallBack {

    /**
     * webview创建结束
     * @param webView
     */
    void onWebViewCreated(WebView webView);

    /**
     * WVR离开房间
     */
    void onVRChattingFinished();

    /**
     * VR页面加载结束
     * @param i
     */
    void onVRPageLoadFinished(int i);

    /**
     * VR页面回传的事件
     * @param eventType 事件类型
     * @param eventData 事件数据
     */
    void onReceivedViewEvent(String eventType, String eventData);
}
