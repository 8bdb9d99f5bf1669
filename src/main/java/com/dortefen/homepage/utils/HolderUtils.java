package com.dortefen.homepage.utils;

import android.content.Context;

import com.dortefen.mainframe.R;

/**
 * Layout state of the home page shared by its parts: whether the feed shows as a staggered
 * ("picriver") grid, as the last home response set it, and the height of the search header.
 */
public class HolderUtils {

    /** Staggered feed, set from the home response's tabtype. */
    public static boolean staggered;

    /** The value of {@link #staggered} when the tab views were last built. */
    public static boolean lastStaggered;

    /**
     * Whether the feed of tab {@code tabKey} is laid out as a staggered grid; the layout comes from
     * the home response and applies to each feed tab.
     */
    public static boolean isStaggered(String tabKey) {
        return tabKey != null && staggered;
    }

    /** Whether the feed style changed since the tab views were last built. */
    public static boolean tabStyleChanged() {
        return staggered != lastStaggered;
    }

    /**
     * Height of the home search bar, without the status bar (as the banner's and the sticky bar's
     * examples give it: 150 px at density 3).
     */
    public static int getSearchHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.home_page_search_height);
    }
}
