package com.dortefen.android.web.webview.internal;

import android.view.View;

/**
 * The loading view a WubaWebView lays over its page while it loads.
 */
public abstract class WebProgressView {

    private final View mView;

    public WebProgressView(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public int getVisibility() {
        return mView.getVisibility();
    }

    /** Shows a text with the loading view, where the view has room for one. */
    public void setText(String text) {
    }
}
