package com.dortefen.home.activity;

import android.os.Bundle;

/**
 * Keeps the tab fragments out of the saved state of the home activity, so that after a process
 * restore the tab manager builds them fresh (onCreate drops the same key). AndroidX saves the
 * fragments inside the saved-state registry bundle as well as at the top level.
 */
class FragmentStateCompat {
    static final String FRAGMENTS_KEY = "android:support:fragments";
    static final String SAVED_STATE_REGISTRY_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.remove(FRAGMENTS_KEY);
        Bundle registryState = outState.getBundle(SAVED_STATE_REGISTRY_KEY);
        if (registryState != null) {
            registryState.remove(FRAGMENTS_KEY);
        }
    }
}
