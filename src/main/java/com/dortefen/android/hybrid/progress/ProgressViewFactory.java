/*
 * Wraps the view the loader makes for a key in a WebProgressView. Returns null without a context;
 * otherwise returns a new wrapper around whatever the loader returns.
 */
package com.dortefen.android.hybrid.progress;

import android.content.Context;
import android.view.View;

import com.dortefen.android.hybrid.core.ProgressLoader;
import com.dortefen.android.web.webview.internal.WebProgressView;

/** Makes the progress view of a key through the loader. */
final class ProgressViewFactory {

    static WebProgressView create(Context context, String key, ProgressLoader loader) {
        if (context == null) {
            return null;
        }
        View view = loader.load(context, key);
        return new WebProgressView(view) {
        };
    }
}
