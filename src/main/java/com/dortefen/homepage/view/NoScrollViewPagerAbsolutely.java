package com.dortefen.homepage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link NoScrollViewPager} that also jumps to a page without the sliding animation.
 */
public class NoScrollViewPagerAbsolutely extends NoScrollViewPager {

    public NoScrollViewPagerAbsolutely(Context context) {
        super(context);
    }

    public NoScrollViewPagerAbsolutely(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
