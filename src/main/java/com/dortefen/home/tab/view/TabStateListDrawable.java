package com.dortefen.home.tab.view;

import android.graphics.drawable.StateListDrawable;

/**
 * The icon of a bottom tab for its normal and selected states. isShowLocalAnim tells that the
 * selected state uses the bundled icon, so the bundled selection animation may be played.
 */
public class TabStateListDrawable extends StateListDrawable {

    public boolean isShowLocalAnim = false;
}
