package com.dortefen.homepage.view.flingappbarlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The head of the home page: the sections above the feed, which scroll away as the feed scrolls
 * up (their LayoutParams carry the scroll flags).
 */
public class HomePageAppBarLayout extends AppBarLayout {

    public HomePageAppBarLayout(Context context) {
        super(context);
    }

    public HomePageAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
