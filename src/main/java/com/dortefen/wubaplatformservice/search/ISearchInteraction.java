package com.dortefen.wubaplatformservice.search;

import com.dortefen.wubaplatformservice.search.bean.BottomEnteranceBean;

/**
 * What a search-result page offers the trade-line fragments it hosts.
 */
public interface ISearchInteraction {
    BottomEnteranceBean getListBottomEnteranceConfig();

    void setLoadingViewGone();

    String getFromCate();

    String getSearchKey();

    String getSearchCateTypeFrom();

    void setSearchBarVisibility(int visibility);

    /** Opens the search page with the current key. */
    void jumpSearchPage();

    /** Opens the search page with this key (the current one when empty). */
    void jumpSearchPage(String searchKey);

    /** Shows or hides the switch-category entry. */
    void setSwitchCateVisibility(int visibility);

    /** Switches the search to another category. */
    void jumpSwitchCate();
}
