package com.dortefen.tradeline.model;

/**
 * One ad as an ad item view shows it: texts, picture, the page it opens and its report links
 * (impression_link on first show; target_url opened and click_link reported on a click, both with
 * the __WIDTH__/__DOWN_X__... placeholders filled in).
 */
public class AdvertisementInfo {
    public String title;
    public String desc;
    public String iconUrl;
    public boolean isAPK;
    public int width;
    public int height;
    public String target_url;
    public String click_link;
    public String impression_link;
}
