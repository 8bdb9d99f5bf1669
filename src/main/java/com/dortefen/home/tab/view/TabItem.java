package com.dortefen.home.tab.view;

import android.graphics.drawable.Drawable;

/**
 * What one bottom tab shows: its icon (a drawable or a resource id), its title (text or a string
 * resource id), the red image and the icon animation played on selection. An id of -1 means unset.
 */
public class TabItem {

    public Drawable iconDrawable;
    public int iconResId = -1;
    public String lableText;
    public int lableResId = -1;
    public int redResId = -1;
    public int iconAnimateId = -1;
}
