package com.dortefen.homepage.view;

/**
 * Told when the feed tabs of the home page reach the top and stick there (ceiling) or leave it.
 */
public interface OnHomePageScrollStateListener {

    void onScrollCeiling(boolean isCeiling);
}
