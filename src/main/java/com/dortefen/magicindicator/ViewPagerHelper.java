/*
 * Registers a page-change listener that relays each ViewPager callback to a MagicIndicator and
 * records whether the pager is out of its idle state.
 */
package com.dortefen.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Ties a MagicIndicator to a ViewPager and tells whether the pager is moving.
 */
public class ViewPagerHelper {

    /**
     * One flag per helper, written by every pager bound through it.
     */
    private boolean mScrolling;

    public void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging and settling both count as scrolling.
                mScrolling = state != ViewPager.SCROLL_STATE_IDLE;
                indicator.onPageScrollStateChanged(state);
            }
        });
        // Marks the pager's current page at once, without waiting for the first page change.
        indicator.onPageSelected(viewPager.getCurrentItem());
    }

    public boolean isScrolling() {
        return mScrolling;
    }
}
