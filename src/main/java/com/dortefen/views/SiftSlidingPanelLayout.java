package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of the stacked levels of a filter panel; translateScrollTo slides the whole stack to a
 * horizontal offset (negative values move it to the left) as levels open and close.
 */
public class SiftSlidingPanelLayout extends FrameLayout {

    private static final long SLIDE_DURATION = 200;

    public SiftSlidingPanelLayout(Context context) {
        super(context);
    }

    public SiftSlidingPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiftSlidingPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void translateScrollTo(int x) {
        animate().translationX(x).setDuration(SLIDE_DURATION).start();
    }
}
