package com.dortefen.fragment.infolsit;

/**
 * What the sift panel and the search of a category list page ask the list page to load: an area
 * sift, a common sift url, or the result of a search keyword.
 */
public interface SearchCallBack {

    void loadAreaSiftWeb(String dirName);

    void loadCommonSiftWeb(String finalUrl);

    void loadSearchedWebView(String keyword);
}
