package com.dortefen.home.tab.ctrl;

import android.graphics.Color;

/**
 * A tab of the home shell whose page may set the status bar itself (a React Native page calls
 * setStatusBarStyle); the values are kept on the tab so they can be applied again.
 */
public abstract class HomeBaseTabCtrl extends BaseTabCtrl {

    public int statusBarBackgroundColor = Color.WHITE;
    public boolean statusBarDarkContent = true;

    public HomeBaseTabCtrl(String tabTag, String tabKey, int titleResId, int normalIconResId, int selectedIconResId) {
        super(tabTag, tabKey, titleResId, normalIconResId, selectedIconResId);
    }
}
