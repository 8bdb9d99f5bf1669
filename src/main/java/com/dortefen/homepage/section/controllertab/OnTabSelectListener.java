package com.dortefen.homepage.section.controllertab;

/**
 * Tab clicks of a {@link com.dortefen.homepage.view.tablayout.SlidingTabLayout}.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
