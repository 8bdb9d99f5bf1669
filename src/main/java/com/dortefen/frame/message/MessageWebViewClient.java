package com.dortefen.frame.message;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * The web client of the message (hybrid) pages: http(s) pages open in the page itself; an app
 * protocol (wbmain:) is jumped to, and other schemes (tel:, sms:, mailto:, other apps) are handed
 * to the system.
 */
public class MessageWebViewClient extends WebViewClient {

    private static final String TAG = "MessageWebViewClient";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                || "javascript".equalsIgnoreCase(scheme)) {
            return false;
        }
        if ("wbmain".equalsIgnoreCase(scheme)) {
            return PageTransferManager.jump(view.getContext(), uri);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            LOGGER.e(TAG, "no app for " + url, e);
        }
        return true;
    }
}
