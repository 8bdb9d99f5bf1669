package com.dortefen.tribe.live.listener;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dortefen.tribe.live.fragment.LiveSurfaceFragment;

import java.lang.ref.WeakReference;

/**
 * Audience only: watches the page's content view; when it turns landscape (full-screen play) the
 * full-screen button goes, when it is back in portrait the button comes back. Holds the fragment
 * weakly, so a listener left on the tree does not keep a closed room.
 */
public class LiveSurfaceRootLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final WeakReference<LiveSurfaceFragment> mFragment;
    private Boolean mLandscape;

    public LiveSurfaceRootLayoutListener(LiveSurfaceFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onGlobalLayout() {
        LiveSurfaceFragment fragment = mFragment.get();
        if (fragment == null || fragment.mRootLayout == null) {
            return;
        }
        View root = fragment.mRootLayout;
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        boolean landscape = root.getWidth() > root.getHeight();
        if (mLandscape != null && mLandscape == landscape) {
            return;
        }
        mLandscape = landscape;
        if (landscape) {
            fragment.hideFullScreenIcon();
        } else {
            fragment.showFullScreenIcon();
        }
    }
}
