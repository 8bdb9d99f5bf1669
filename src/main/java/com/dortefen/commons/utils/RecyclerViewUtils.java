package com.dortefen.commons.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout helpers for rows of RecyclerViews.
 */
public class RecyclerViewUtils {

    /**
     * A row inflated with match_parent height would fill the list; it gets wrap_content instead.
     */
    public static void replaceHeightMatchParentWithWrapContent(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(lp);
        }
    }
}
