/*
 * Forwards the page's title and progress to an optional listener and serves file inputs and
 * location requests. For a file input, the page's callback is stored and the picker is started
 * from the fragment. The host must pass the fragment's result to onActivityResult, which answers
 * and clears the callback. For a location request, the listener is told first, then
 * PermissionsManager is asked for fine location, and WebView gets the outcome without it being
 * remembered.
 */
package com.dortefen.android.web.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dortefen.android.web.webview.grant.PermissionsManager;

/**
 * The page's chrome client: tells the host the title and progress, opens the file picker for
 * &lt;input type=file&gt; (answer through {@link #onActivityResult}) and asks for the location
 * permission when a page wants to locate.
 */
public class BaseWebChromeClient extends WebChromeClient {

    /**
     * The request code of the picker; results with any other code are left to the caller.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x5F01;

    public interface WebViewInfoListener {
        void onReceiveTitle(String title);

        void onProgressChanged(int newProgress);

        /** The page asks for the location (the page's address); told before the permission prompt. */
        default void onRequestLocationPermission(String requestUrl) {
        }
    }

    private final Fragment mFragment;
    private WebViewInfoListener mInfoListener;
    /**
     * The single pending file callback; it is non-null only between starting the picker and its
     * answer.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public BaseWebChromeClient(Fragment fragment) {
        mFragment = fragment;
    }

    public void setInfoListener(WebViewInfoListener listener) {
        mInfoListener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mInfoListener != null) {
            mInfoListener.onReceiveTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mInfoListener != null) {
            mInfoListener.onProgressChanged(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A still-pending earlier pick is cancelled with null before the new callback replaces it.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        try {
            // Started from the fragment, so the result arrives in the fragment's onActivityResult,
            // which must forward it here.
            mFragment.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException | IllegalStateException e) {
            // No picker app, or a fragment that is not attached: the callback is dropped, and
            // returning false tells WebView that no chooser is showing.
            mFilePathCallback = null;
            return false;
        }
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        if (mInfoListener != null) {
            mInfoListener.onRequestLocationPermission(origin);
        }
        Activity activity = mFragment.getActivity();
        // Without an activity the request is refused at once, without a prompt.
        if (activity == null) {
            callback.invoke(origin, false, false);
            return;
        }
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new PermissionsManager.PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // A retain value of false means WebView asks again on the origin's next
                        // request.
                        callback.invoke(origin, true, false);
                    }

                    @Override
                    public void onDenied(String permission) {
                        callback.invoke(origin, false, false);
                    }
                });
    }

    /** Takes the file picker's answer; true when it was one. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return false;
        }
        // For a cancelled pick, parseResult gives null, which tells the page that no file was
        // chosen.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        }
        // Returns true for this request code even when no callback was pending.
        return true;
    }
}
