package com.dortefen.homepage.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Layout state of the home page shared by its parts: whether the feed shows as a staggered
 * ("picriver") grid, as the last home response set it, and the height of the search header.
 */
public class HolderUtils {

    /** Height of the home search header, without the status bar. */
    private static final int SEARCH_HEIGHT_DP = 186;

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

    public static int getSearchHeight(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SEARCH_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
    }
}
