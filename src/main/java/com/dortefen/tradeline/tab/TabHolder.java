package com.dortefen.tradeline.tab;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * The bottom tab bar of a list page: it slides out while the list scrolls down and back in when it
 * scrolls up, unless scrolling is forbidden or the tab is turned off.
 */
public class TabHolder {

    private static final long DURATION = 200;

    private final View mTabView;
    private boolean mTabShow = true;
    private boolean mForbidScroll;
    private boolean mHidden;
    private int mLastFirstVisibleItem;
    private ValueAnimator mAnimator;

    public TabHolder(View tabView) {
        mTabView = tabView;
    }

    /**
     * Whether the page has the tab bar at all.
     */
    public void setTabShow(boolean show) {
        mTabShow = show;
        cancelAnimation();
        if (mTabView != null) {
            mTabView.setVisibility(show ? View.VISIBLE : View.GONE);
            mTabView.setTranslationY(0);
        }
        mHidden = false;
    }

    /**
     * While forbidden, scrolling leaves the tab bar where it is.
     */
    public void setForbidScroll(boolean forbidScroll) {
        mForbidScroll = forbidScroll;
    }

    public void onScroll(int firstVisibleItem) {
        if (mForbidScroll || !mTabShow || mTabView == null) {
            mLastFirstVisibleItem = firstVisibleItem;
            return;
        }
        if (firstVisibleItem > mLastFirstVisibleItem) {
            hideTab();
        } else if (firstVisibleItem < mLastFirstVisibleItem) {
            showTab();
        }
        mLastFirstVisibleItem = firstVisibleItem;
    }

    public void showTab() {
        if (mTabView == null || !mTabShow || !mHidden) {
            return;
        }
        mHidden = false;
        animateTo(0);
    }

    private void hideTab() {
        if (mHidden) {
            return;
        }
        mHidden = true;
        animateTo(mTabView.getHeight());
    }

    private void animateTo(float translationY) {
        cancelAnimation();
        mAnimator = ValueAnimator.ofFloat(mTabView.getTranslationY(), translationY);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTabView.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    public void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
