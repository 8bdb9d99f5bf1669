package com.dortefen.tribe.view;

import android.view.View;

/**
 * Places a view by its properties, written as a chain: {@code ViewAnimator.putOn(view).translationY(y)}.
 */
public class ViewAnimator {

    private final View mView;

    private ViewAnimator(View view) {
        mView = view;
    }

    public static ViewAnimator putOn(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator translationY(float translationY) {
        if (mView != null) {
            mView.setTranslationY(translationY);
        }
        return this;
    }
}
