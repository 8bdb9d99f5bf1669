package com.dortefen.android.web.webview;

import androidx.fragment.app.Fragment;

/**
 * Makes the chrome client of a web page.
 */
public class WebChromeClientFactory {

    /** @param listener told the page's title and progress; may be set later instead */
    public static BaseWebChromeClient createChromeClient(Fragment fragment, BaseWebChromeClient.WebViewInfoListener listener) {
        BaseWebChromeClient client = new BaseWebChromeClient(fragment);
        if (listener != null) {
            client.setInfoListener(listener);
        }
        return client;
    }
}
