package com.dortefen.homepage.feed.viewholder;

import android.net.Uri;

/**
 * The answer of {@link com.dortefen.homepage.feed.utils.FrescoLoadUtil#loadImageBitmap}: the
 * decoded picture, the failure, or the cancel of one image url.
 */
public interface FrescoBitmapCallback<T> {

    void onSuccess(Uri uri, T result);

    void onFailure(Uri uri, Throwable throwable);

    void onCancel(Uri uri);
}
