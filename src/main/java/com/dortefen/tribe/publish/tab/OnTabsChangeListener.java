package com.dortefen.tribe.publish.tab;

/**
 * Hears that a tab of the publish menu was selected or let go; isClick tells a tap from a change
 * the menu made itself.
 */
public interface OnTabsChangeListener {
    void onTabsChange(FunctionTab tab, boolean isClick);
}
