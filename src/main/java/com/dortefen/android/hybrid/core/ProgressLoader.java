package com.dortefen.android.hybrid.core;

import android.content.Context;
import android.view.View;

import com.dortefen.views.NativeLoadingLayout;

/**
 * Builds the loading views the progress action lays over a page: key "1" a full-page loading
 * view, key "2" a transparent one that only blocks touches while it turns.
 */
public class ProgressLoader {

    public View load(Context context, String key) {
        NativeLoadingLayout layout = new NativeLoadingLayout(context);
        if ("1".equals(key)) {
            layout.setBackgroundColor(0xFFFFFFFF);
        }
        return layout;
    }
}
