package com.dortefen.home.discover.topright.model;

/**
 * One button of the discover page's top-right area, as JS describes it:
 * {"key":"share","title":"分享"}.
 */
public class TopRightItem {

    public String key;

    public String title;
}
