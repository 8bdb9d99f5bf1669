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
}
