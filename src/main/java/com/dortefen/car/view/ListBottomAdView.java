package com.dortefen.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The ad banner at the bottom of a car list: it slides out of the way while the list is scrolled
 * away from its top and comes back when the first row shows again.
 */
public class ListBottomAdView extends FrameLayout {

    private boolean mFolded;

    public ListBottomAdView(Context context) {
        super(context);
    }

    public ListBottomAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListBottomAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Told the list's first visible row on each scroll. */
    public void onScroll(int firstVisibleItem) {
        boolean fold = firstVisibleItem > 0;
        if (fold == mFolded) {
            return;
        }
        mFolded = fold;
        animate().translationY(fold ? getHeight() : 0).setDuration(200).start();
    }

    public boolean isFolded() {
        return mFolded;
    }
}
