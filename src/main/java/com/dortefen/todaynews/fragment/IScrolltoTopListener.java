package com.dortefen.todaynews.fragment;

/**
 * A page that scrolls its list back to the top (double tap on the news title).
 */
public interface IScrolltoTopListener {
    void scrolltoTop();
}
