package com.dortefen.tradeline;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.views.RequestLoadingWeb;

/**
 * Base of the trade-line pages: a fragment activity with the page's loading/error panel
 * (the included public_requestloading_web layout).
 */
public class BaseActivity extends FragmentActivity {

    private RequestLoadingWeb mRequestLoading;

    /**
     * The loading panel of the page, made on first use from the page's window.
     */
    public RequestLoadingWeb getRequestLoading() {
        if (mRequestLoading == null) {
            mRequestLoading = new RequestLoadingWeb(getWindow());
        }
        return mRequestLoading;
    }
}
